package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.service.RegistrationIntentService;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import slide.server.BackendServer;
import slide.server.ChatServer;

/** The background services from the launcher: push registration at log-in, and the log viewer. */
public class ServicesJobsTest extends AppTestBase {

    @BeforeClass
    public static void startChat() throws Exception {
        ChatServer.start(0);
    }

    @Test
    public void logInRegistersThePushTokenWithTheServer() throws Exception {
        JsonObject guest = post("register", "display_name=Cara&dialing_code=65&mobile_number=87654321&email=cara%40example.com&password=secret12");
        String id = guest.getAsJsonObject("result").getAsJsonObject("guest").get("id").getAsString();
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
        waitUntil(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && RegistrationIntentService.class.getName().equals(started.getComponent().getClassName())) registration[0] = started;
            return registration[0] != null;
        }, 30);
        Robolectric.buildIntentService(RegistrationIntentService.class, registration[0]).create().handleIntent();
        String token = InstanceID.getInstance(app).getToken("", "GCM", null);
        waitUntil(() -> token.equals(ChatServer.getPushToken(UserPrefs.getInstance(app).getSecret())), 30);
    }

    @Test
    public void theLogViewerListsWhatWasLogged() {
        LogConfig.enabled = true;
        LogWriter.logChat(RuntimeEnvironment.getApplication(), "CHAT", "payload : hello");
        waitUntil(() -> LogWriter.logExecutor.submit(() -> { }).isDone(), 10);
        ActivityPascaLog viewer = Robolectric.buildActivity(ActivityPascaLog.class).setup().get();
        ListView list = (ListView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        String row = String.valueOf(list.getItemAtPosition(0));
        LogConfig.enabled = false;
        assertTrue(row, row.startsWith("CHAT") && row.endsWith("payload : hello"));
    }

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
