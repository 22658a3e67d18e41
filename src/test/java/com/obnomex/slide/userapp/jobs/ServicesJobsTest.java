/*
 * Exercises what the app starts outside its screens: GCM registration at log-in, the log viewer,
 * the API tester opened from a logged call, and Bluetooth receipt printing. Robolectric records
 * started services and activities without running them, so the tests drain those intents from the
 * application shadow and build the components themselves. The static switch LogConfig.enabled is
 * turned on by each logging test and turned off again before it asserts. The apiCalls helper
 * counts logged API calls, and post calls the backend directly, bypassing the app.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenroren.util.log.activity.ActivityPascaLog;
import com.fenroren.util.log.helper.LogConfig;
import com.fenroren.util.log.helper.LogWriter;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.fragment.home.billing.BillPaymentReceiptFragment;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.service.RegistrationIntentService;
import com.obnomex.slide.userapp.service.UserMessageService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pasca.common.lib.helper.retrofitapitesting.RetrofitAPITesting;

import slide.device.ReceiptPrinter;
import slide.server.BackendServer;
import slide.server.ChatServer;

/** The background services from the launcher: push registration at log-in, the log viewer and the API tester. */
public class ServicesJobsTest extends AppTestBase {

    /**
     * The chat server is started once for the whole class, before any test runs.
     */
    @BeforeClass
    public static void startChat() throws Exception {
        ChatServer.start(0);
    }

    @Test
    public void logInRegistersThePushTokenWithTheServer() throws Exception {
        // The account is registered over raw HTTP rather than through the app. The @ in the email
        // is form-encoded.
        JsonObject guest = post("register", "display_name=Cara&dialing_code=65&mobile_number=87654321&email=cara%40example.com&password=secret12");
        String id = guest.getAsJsonObject("result").getAsJsonObject("guest").get("id").getAsString();
        // The OTP taken from the backend completes verification, so the log-in below succeeds.
        post("verify/registration/otp", "guest_id=" + id + "&otp=" + BackendServer.getOtp("cara@example.com"));

        launch();
        waitUntil(() -> find(R.id.tvLogin) != null, 30);
        click(find(R.id.tvLogin));
        waitUntil(() -> find(R.id.etMobileNoOrEmail) != null, 30);
        type(R.id.etMobileNoOrEmail, "cara@example.com");
        type(R.id.etPassword, "secret12");
        click(find(R.id.btnNext));
        Application app = RuntimeEnvironment.getApplication();
        Intent[] registration = new Intent[1];
        // getNextStartedService consumes each recorded intent. Other services are skipped until
        // the registration service's intent turns up.
        waitUntil(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && RegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) registration[0] = started;
            return registration[0] != null;
        }, 30);
        // The registration service is run in the test by handing its intent to handleIntent.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration[0]).create().handleIntent();
        // The token the service obtained must reach the chat server under the user's stored
        // secret.
        String token = InstanceID.getInstance(app).getToken("", "GCM", null);
        waitUntil(() -> token.equals(ChatServer.getPushToken(UserPrefs.getInstance(app).getSecret())), 30);
    }

    @Test
    public void theLogViewerListsWhatWasLogged() {
        // Logging is off unless this static switch is set.
        LogConfig.enabled = true;
        LogWriter.logChat(RuntimeEnvironment.getApplication(), "CHAT", "payload : hello");
        // An empty task is submitted to the same executor as the log write, and the viewer is
        // opened only once that task is done.
        java.util.concurrent.Future<?> written = LogWriter.logExecutor.submit(() -> { });
        waitUntil(written::isDone, 30);
        ActivityPascaLog viewer = Robolectric.buildActivity(ActivityPascaLog.class).setup().get();
        // The viewer's list is the first child of its content view.
        ListView list = (ListView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        boolean listed = false;
        for (int i = 0; i < list.getCount(); i++) {
            String row = String.valueOf(list.getItemAtPosition(i));
            // A matching row begins with the tag and ends with the logged text.
            listed |= row.startsWith("CHAT") && row.endsWith("payload : hello");
        }
        // Logging is turned off before the assertion, so a failing assert cannot leave it on for
        // later tests.
        LogConfig.enabled = false;
        assertTrue(listed);
    }

    @Test
    public void theApiTesterResendsALoggedCallAndTheLogShowsTheAnswer() throws Exception {
        LogConfig.enabled = true;
        Application app = RuntimeEnvironment.getApplication();
        logIn("Eve Goh", "65", "80003333", "secret12");
        launch();
        // The message service is started by hand. The API calls it makes are what the log viewer
        // later lists.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (UserMessageService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(UserMessageService.class, started).create().startCommand(0, 1);
            }
        }
        waitUntil(() -> apiCalls(null) > 0, 30);
        ActivityController<ActivityPascaLog> viewer = Robolectric.buildActivity(ActivityPascaLog.class).setup();
        ListView list = (ListView) ((ViewGroup) viewer.get().findViewById(android.R.id.content)).getChildAt(0);
        int row = 0;
        while (!String.valueOf(list.getItemAtPosition(row)).startsWith("200")) row++;
        String url = String.valueOf(list.getItemAtPosition(row)).split("\n")[1];
        // Calls to this URL are counted now, so the resend can be detected as an increase.
        int before = apiCalls(url);
        // Tapping the logged row opens the API tester, which is captured as the next started
        // activity.
        list.performItemClick(list.getChildAt(row), row, row);
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null, 10);
        ActivityController<RetrofitAPITesting> tester = Robolectric.buildActivity(RetrofitAPITesting.class, opened[0]).setup();
        tester.get().findViewById(pasca.common.lib.ResourceIds.ViewIds.btnSubmit).performClick();
        waitUntil(() -> {
            // Each check advances the main looper by 300 ms, so the tester's request callbacks and
            // its finish can run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return tester.get().isFinishing() && apiCalls(url) > before;
        }, 30);
        // Pausing and resuming the viewer reloads its list from the log.
        viewer.pause().resume();
        int shown = 0;
        for (int i = 0; i < list.getCount(); i++) {
            // A row counts when it reports 200 and holds the URL as a whole line of its own.
            if (String.valueOf(list.getItemAtPosition(i)).startsWith("200") && String.valueOf(list.getItemAtPosition(i)).contains("\n" + url + "\n")) shown++;
        }
        LogConfig.enabled = false;
        // The failure message reports both counts.
        assertTrue(shown + " of " + before, shown > before);
    }

    /** Nothing in the app calls setupBluetoothPrinter or opens the bill receipt screen: the test sets the printer up and prints that screen's receipt text. */
    @Test
    public void aBillReceiptIsPrintedOnThePairedPrinter() throws Exception {
        // A fake printer is paired under this name and address, and it records the bytes it is
        // sent.
        ReceiptPrinter printer = ReceiptPrinter.pair("Receipt printer", "00:11:22:33:44:55");
        SuperMainActivity main = (SuperMainActivity) launch();
        main.setupBluetoothPrinter();
        // Confirming the dialog that setupBluetoothPrinter shows leads to the connected toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.connected)), 30);
        // parseReceipt turns each | into a blank-line break. So "Slide|Amount: 10.00 SGD|Thank
        // you" becomes the three lines expected below.
        String receipt = new BillPaymentReceiptFragment().parseReceipt("Slide|Amount: 10.00 SGD|Thank you");
        main.printBytes(receipt.getBytes());
        assertEquals("Slide\n\nAmount: 10.00 SGD\n\nThank you", new String(printer.bytes()));
    }

    /** The logged API calls, to this URL or to any. */
    private static int apiCalls(String url) {
        try {
            java.util.List<com.fenroren.util.log.model.BeanLog> logs = com.fenroren.util.log.helper.LogPreferences.getInstance(RuntimeEnvironment.getApplication()).getLogs();
            // A null log list counts as zero, and a null URL counts every API entry.
            return logs == null ? 0 : (int) logs.stream().filter(l -> l.getBeanLogAPI() != null && (url == null || url.equals(l.getBeanLogAPI().getUrl()))).count();
        } catch (Exception e) {
            // Any failure reading the logs counts as zero calls, so a waitUntil using this just
            // keeps polling.
            return 0;
        }
    }

    /**
     * Posts a form to the backend and parses the reply as a JSON object. A non-2xx status makes
     * getInputStream throw.
     */
    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
