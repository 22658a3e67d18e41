/*
 * Exercises the Me page through the running app and the test server: each test logs in its own
 * account, launches, opens the Me page and works through profile edits, e-mail and mobile changes,
 * the QR dialog, the wallet total, transaction history, language and fingerprint settings. Server
 * state is set up directly with send and topUp, which POST form data with the user's bearer token.
 * BackendServer marks payments paid and supplies the one-time codes the screens expect. Screens
 * are read through row, texts, wallets and history, which rebuild adapter rows or search the view
 * tree, while waitUntil polls each condition for up to the given limit.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.welvevik.countryflagsdemo.Country;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import slide.server.BackendServer;

/** The Me page from the launcher against the stand-in: profile, e-mail, mobile number, QR code, wallet, transactions, language, fingerprint. */
public class MePageJobsTest extends ScreenSteps {

    @Test
    public void aUserChangesNameAndPasswordAndSeesThem() throws Exception {
        logIn("Fay Ong", "65", "91116666", "secret12");
        launch();
        openMe();
        openProfile("secret12");
        tapRow("Name");
        waitUntil(() -> find(R.id.etName) != null, 30);
        type(R.id.etName, "Fay Tan");
        click(find(R.id.btnSubmit));
        waitUntil(() -> dialogSays("Your profile has been updated."), 30);
        closeDialog();
        // After the dialog closes, the profile list lv must be back before the next row can be
        // tapped.
        waitUntil(() -> find(R.id.lv) != null, 30);

        tapRow("Password");
        waitUntil(() -> find(R.id.etOldPassword) != null, 30);
        type(R.id.etOldPassword, "secret12");
        type(R.id.etNewPassword, "better34");
        type(R.id.etConfirmNewPassword, "better34");
        click(find(R.id.btnSubmit));
        waitUntil(() -> dialogSays("Your password has been changed."), 30);
        closeDialog();

        // Back returns to the Me page, whose tvName reads "Loading" until the profile arrives, so
        // the name is compared only after that.
        activity.onBackPressed();
        waitUntil(() -> find(R.id.tvName) != null && !"Loading".equals(text(R.id.tvName)), 30);
        assertEquals("Fay Tan", text(R.id.tvName));
        logOut();
        // Logging in with the new password only works if the server stored it, and the name is
        // read again after that login.
        logIn("91116666", "better34");
        openMe();
        assertEquals("Fay Tan", text(R.id.tvName));
    }

    @Test
    public void theWalletShowsTheSumOfThePaidTopUps() throws Exception {
        String token = logIn("Hal Koh", "65", "91118888", "secret12").getResult().getAccess().getToken();
        // The two paid top-ups, 50 and 20.50, add up to the 70.50 expected; the request for 9 is
        // never passed to setPaid and must not count.
        topUp(token, "50");
        topUp(token, "20.50");
        send(token, "top/up", "9"); // requested, never paid
        launch();
        openMe();
        openMeCell(0);
        // Row 1 is read below, so at least two rows are awaited; the first text of that row is the
        // wallet total.
        waitUntil(() -> wallets() != null && wallets().getAdapter() != null && wallets().getAdapter().getCount() >= 2, 30);
        ListView rows = wallets();
        assertEquals("SGD 70.50", texts(rows.getAdapter().getView(1, null, rows)).get(0));
    }

    @Test
    public void aUserSwitchesTheLanguageAndTheServerKeepsIt() throws Exception {
        String token = logIn("Ivy Goh", "65", "91115555", "secret12").getResult().getAccess().getToken();
        launch();
        openMe();
        // serverLanguage later asks with the token from the first login, kept across this log-out
        // and log-in.
        logOut();
        logIn("91115555", "secret12");
        openMe();
        openMeCell(2);
        tapRow(activity.getString(R.string.language));
        tapRow("Chinese");
        // Both sides are checked: the server's code SG-ZH and, in SessionHelper, the app's code
        // and language zh.
        waitUntil(() -> "SG-ZH".equals(serverLanguage(token)), 30);
        assertEquals("SG-ZH", SessionHelper.getInstance(activity).getLanguageCode());
        assertEquals("zh", SessionHelper.getInstance(activity).getLanguage());
        assertEquals("zh", com.akexorcist.localizationactivity.a_2.a(activity));
    }

    @Test
    public void aMyanmarUserPicksAFontAndSwitchesToMyanmar() throws Exception {
        // Dialling code 95 with a nine-digit number makes the account picked here; choosing
        // Myanmar then shows rbUni and btnSelected before the change reaches the server.
        String token = logIn("Min Thu", "95", "930036001", "secret12").getResult().getAccess().getToken();
        launch();
        openMe();
        openMeCell(2);
        tapRow(activity.getString(R.string.language));
        tapRow("Myanmar");
        waitUntil(() -> find(R.id.rbUni) != null, 30);
        click(find(R.id.rbUni));
        click(find(R.id.btnSelected));
        waitUntil(() -> "MY-MM".equals(serverLanguage(token)), 30);
        assertEquals("my", SessionHelper.getInstance(activity).getLanguage());
        assertEquals("my", com.akexorcist.localizationactivity.a_2.a(activity));
    }

    @Test
    public void aUserAddsAnEmailAndChangesItWithTheCodesSentToIt() throws Exception {
        logIn("Jo Lim", "65", "91114444", "secret12");
        launch();
        openMe();
        openProfile("secret12");
        tapRow(activity.getString(R.string.email));
        // The first code tried is 000000, which must be rejected before the real one is entered.
        sendForCode("jo@example.com");
        type(R.id.etOTP, "000000");
        click(find(R.id.btnSubmit));
        waitUntil(() -> dialogSays("The verification code is wrong."), 30);
        closeDialog();
        enterCode("jo@example.com");
        openProfile("secret12");
        // The profile must list the new address and the verified label; row is polled because the
        // rows can arrive after openProfile returns.
        waitUntil(() -> row("jo@example.com") >= 0 && row(activity.getString(R.string.request_detail_verified)) >= 0, 30);

        // Tapping the current address opens the same entry screen, so the change repeats
        // send-then-confirm with the new address.
        tapRow("jo@example.com");
        sendForCode("jo.lim@example.com");
        enterCode("jo.lim@example.com");
        openProfile("secret12");
        waitUntil(() -> row("jo.lim@example.com") >= 0, 30);
    }

    @Test
    public void aUserChangesTheMobileNumberAndLogsInWithIt() throws Exception {
        logIn("Kim Tan", "65", "91113333", "secret12");
        launch();
        openMe();
        openProfile("secret12");
        tapRow(activity.getString(R.string.mobile_no));
        waitUntil(() -> find(R.id.spinner2) != null && ((Spinner) find(R.id.spinner2)).getCount() > 0, 30);
        Spinner countries = (Spinner) find(R.id.spinner2);
        // Every row whose country code is SG, compared without case, is selected in turn; with one
        // SG entry, that row ends selected.
        for (int i = 0; i < countries.getCount(); i++) {
            if ("SG".equalsIgnoreCase(((Country) countries.getItemAtPosition(i)).getCountryCode())) countries.setSelection(i);
        }
        idle();
        type(R.id.etMobileNo, "61113333");
        click(find(R.id.btnSubmit));
        // The error is read right after the click, with no wait, so it must be set by the click
        // itself.
        assertEquals("Invalid mobile no.", ((TextView) find(R.id.etMobileNo)).getError().toString());

        type(R.id.etMobileNo, "81113333");
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.tvInfo) != null, 30);
        closeDialog();
        // The code is looked up under dialling code and number together: 65 and 81113333 give
        // 6581113333.
        type(R.id.etOTP, BackendServer.getOtp("6581113333"));
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.ivEdit) != null, 30);
        closeDialog();
        logOut();
        // Logging in with 81113333 and the unchanged password shows the same name.
        logIn("81113333", "secret12");
        openMe();
        assertEquals("Kim Tan", text(R.id.tvName));
    }

    @Test
    public void theMePageShowsTheUsersQrCode() throws Exception {
        String account = logIn("Lu Ng", "65", "91112222", "secret12").getResult().getUser().getAccountID();
        launch();
        openMe();
        click(find(R.id.ivShowQrCode));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ivQRCode) != null, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = dialog.findViewById(R.id.ivQRCode);
        // The dialog's bitmap must equal one generated now from "SLIDE" plus the account ID at 240
        // by 240, so both content and size must match.
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().sameAs(AppUtils.generateQrCode(activity, "SLIDE" + account, 240, 240)));
        click(dialog.findViewById(R.id.ivClose));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aUserWithAFingerprintReaderTurnsFingerprintLogInOnAndOff() throws Exception {
        logIn("Mo Yeo", "65", "91111111", "secret12");
        launch();
        openMe();
        ((ShadowFingerprintManager) Shadow.extract(activity.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        openMeCell(2);
        String label = activity.getString(R.string.enable_fingerprint_login);
        waitUntil(() -> row(label) >= 0, 30);
        ListView list = (ListView) find(R.id.lv);
        // The switch comes from a row the adapter builds fresh, not the laid-out one; clicking it
        // must still change UserPrefs, which the asserts read.
        Switch toggle = list.getAdapter().getView(row(label), null, list).findViewById(R.id.mSwitch);
        assertFalse(toggle.isChecked());
        click(toggle);
        assertTrue(UserPrefs.getInstance(activity).isFingerprintEnabled());
        click(toggle);
        assertFalse(UserPrefs.getInstance(activity).isFingerprintEnabled());
    }

    /** On a short screen the settings list scrolls down to the fingerprint row, which shows its switch. */
    @Test
    @Config(qualifiers = "h300dp")
    public void theSettingsListScrollsDownToTheFingerprintSwitch() throws Exception {
        logIn("Lim Yeo", "65", "91111112", "secret12");
        launch();
        openMe();
        ((ShadowFingerprintManager) Shadow.extract(activity.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        openMeCell(2);
        String label = activity.getString(R.string.enable_fingerprint_login);
        waitUntil(() -> row(label) >= 0, 30);
        ListView list = (ListView) find(R.id.lv);
        // Scrolls at most 100 times by 20 pixels, stopping once the last visible position reaches
        // the fingerprint row, so a row that never shows ends the loop rather than hanging.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < row(label); i++) {
            list.scrollListBy(20);
            idle();
        }
        // The adapter position is turned into a child index: row 7 with first visible position 3
        // is child 4.
        View shown = list.getChildAt(row(label) - list.getFirstVisiblePosition());
        assertTrue(holds(shown, label));
        assertTrue(shown.findViewById(R.id.mSwitch) != null);
    }

    @Test
    public void aUserPicksAProfilePhotoFromTheGalleryOnceAndItIsUploaded() throws Exception {
        logIn("Ona Lee", "65", "91110000", "secret12");
        // Permissions are granted before launch, so they are in place whenever the app checks them
        // during the photo flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        openMe();
        openProfile("secret12");
        waitUntil(() -> row("Ona Lee") >= 0, 30);
        ListView list = (ListView) find(R.id.lv);
        // Row 0 of the profile list is clicked, and item 1 of the dialog it opens is chosen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // A 64 by 40 JPEG written to the cache directory is the picked photo, handed back below as
        // a file URI.
        File photo = File.createTempFile("avatar", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The app's request for a result is awaited, then answered with RESULT_OK and the photo's
        // URI as the returned data.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 30);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One pick is enough: the photo is uploaded and the session keeps its address.
        waitUntil(() -> SessionHelper.getInstance(activity).getUserLogin().getResult().getUser().getProfileImageUrl() != null, 30);
    }

    /** Sends a new e-mail address from the screen shown, and waits for the code screen. */
    private void sendForCode(String email) {
        // The e-mail is typed into the field with id etOTP. tvResend shows only on the code
        // screen, so its absence marks the entry screen and its presence the next one.
        waitUntil(() -> find(R.id.etOTP) != null && find(R.id.tvResend) == null, 30);
        type(R.id.etOTP, email);
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.tvResend) != null, 30);
        closeDialog();
    }

    /** Types the code the stand-in sent to this address: back on the Me page. */
    private void enterCode(String email) {
        // BackendServer.getOtp is keyed here by the e-mail address, and elsewhere by dialling code
        // plus number.
        type(R.id.etOTP, BackendServer.getOtp(email));
        click(find(R.id.btnSubmit));
        waitUntil(() -> find(R.id.ivEdit) != null, 30);
        closeDialog();
    }

    private int row(String text) {
        ListView list = (ListView) find(R.id.lv);
        // The null checks in the loop condition let row be polled before lv or its adapter exist.
        // Each row is a fresh adapter view searched with holds, and -1 means no match.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (holds(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    private static String serverLanguage(String token) {
        try {
            // Reads result.language_code from GET language with the bearer token; any failure
            // returns null, which the waiting condition treats as not yet.
            HttpURLConnection http = (HttpURLConnection) new URL(server + "language").openConnection();
            http.setRequestProperty("Authorization", "Bearer " + token);
            return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("result").get("language_code").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private ListView wallets() {
        // The HeaderListView inside flMeTab is found by its tag "hlv"; null comes back until both
        // exist, so callers can poll it.
        View list = find(R.id.flMeTab) == null ? null : find(R.id.flMeTab).findViewWithTag("hlv");
        return list == null ? null : ((HeaderListView) list).getListView();
    }

    @Test
    public void aUserSeesTheTransactionsTheServerHoldsAndOpensAReceipt() throws Exception {
        String token = logIn("Gus Lee", "65", "91117777", "secret12").getResult().getAccess().getToken();
        // A remittance the gateway reports paid: a transaction of another module than top-ups and withdrawals.
        BackendServer.setPaid(send(token, "remittance/purchase", "5").getAsJsonObject("remittance").get("id").getAsString());
        topUp(token, "50");
        send(token, "withdrawal/request", "10");
        String second = topUp(token, "20.50");
        launch();
        openTab("History");
        // Five rows are awaited: the year header at 0 and the four transactions, newest first, so
        // the remittance, made first, is row 4.
        waitUntil(() -> history() != null && history().getAdapter() != null && history().getAdapter().getCount() >= 5, 30);
        assertTrue(texts(history().getAdapter().getView(4, null, history())).contains("Remittance"));
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), texts(history().getAdapter().getView(0, null, history())).get(0));
        // A filter with none of them says so; then the top-ups and the withdrawal, and not the remittance, are listed under "Top Up/Cash Out".
        String none = activity.getString(R.string.you_have_no_trx_yet);
        filter("Flash Deals");
        waitUntil(() -> findText(none) != null, 30);
        filter("Top Up/Cash Out");
        // A load the tab started may still land first; the list then settles on the filter's answer: the year and 3 rows.
        waitUntil(() -> history() != null && history().getAdapter() != null && history().getAdapter().getCount() == 4, 30);
        ListView rows = history();
        // Newest first: row 1 is the 20.50 top-up, row 2 the withdrawal and row 3 the 50 top-up.
        for (int i = 1; i <= 3; i++) assertTrue(texts(rows.getAdapter().getView(i, null, rows)).contains(i == 2 ? "Withdrawal" : "Top Up"));

        // A load of the list (the tab loads it again when the home page's data comes in) empties the rows a tap is read from
        // and builds them anew from its answer, and until its answer is shown a tap reads no row and does nothing. The user
        // taps once the rows a tap reads are the rows shown and no load is left: no job queued or running, no task on
        // AsyncTask's pool, nothing waiting on the main looper.
        com.birbit.android.jobqueue.JobManager jobs = ((com.obnomex.slide.userapp.activity.SuperMainActivity) activity).getJobManager();
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // The last check compares by identity. The list the adapter shows must be the very list
        // the fragment holds, reached through the adapter's clickHandler, its task and that task's
        // historyTask.
        waitUntil(() -> { Object shown = history() == null ? null : history().getAdapter();
            if (shown == null) return false;
            // JobManager's running count and queue are read while holding its monitor; a running
            // or queued job means a load may still replace the rows.
            synchronized (jobs) { if ((int) field(jobs, "running") > 0 || !((List<?>) field(jobs, "queue")).isEmpty()) return false; }
            // The AsyncTask pool must have no active task and an empty queue, and the main looper
            // must be idle.
            return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(android.os.Looper.getMainLooper()).isIdle()
                    && field(shown, "transactions") == field(field(field(field(field(shown, "clickHandler"), "task"), "historyTask"), "fragment"), "transactions"); }, 30);
        assertNull("the empty filter's message is gone", findText(none));
        ListView list = history();
        // Row 1 is the 20.50 top-up: one text joins the label, "Transactionid" and its ID with
        // newlines, and another shows the amount.
        assertTrue(texts(list.getAdapter().getView(1, null, list)).containsAll(List.of("Top Up\nTransactionid\n" + second, "SGD 20.50")));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The host may leave the receipt's rows waiting for a layout pass that a device's next frame would run.
        waitUntil(() -> { activity.getWindow().getDecorView().requestLayout(); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return find(R.id.tvTrxId) != null; }, 30);
        // The receipt's ID must end with a space and the ID topUp returned; the full text is the
        // assert message if it does not.
        assertTrue(text(R.id.tvTrxId), text(R.id.tvTrxId).endsWith(" " + second));
        assertEquals("SGD 20.50", text(R.id.tvAmount));
    }

    /** Picks this filter from the history's drop-down. */
    private void filter(String name) {
        // An ACTION_DOWN at 0,0 on actTrxFilter opens its drop-down, which is read back as the
        // latest pop-up window's ListView.
        find(R.id.actTrxFilter).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ListView filters = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        int row = 0;
        while (!name.equals(filters.getAdapter().getItem(row))) row++;
        filters.performItemClick(filters.getAdapter().getView(row, null, filters), row, row);
    }

    /** The value of a field the object's class declares. */
    private static Object field(Object object, String name) {
        try {
            // getDeclaredField looks only at the runtime class, so a field declared in a
            // superclass is not found; any reflective failure becomes an AssertionError that fails
            // the test.
            java.lang.reflect.Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private ListView history() {
        return shownHeaderList();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Texts are collected depth first, empty ones included, so get(0) is the first TextView in
        // tree order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** A top-up the user requests and the gateway then reports paid: its transaction ID. */
    private static String topUp(String token, String amount) throws Exception {
        JsonObject result = send(token, "top/up", amount);
        // The gateway token from the top-up answer is what setPaid marks paid; the transaction ID
        // returned is the one the history rows and the receipt show.
        BackendServer.setPaid(result.get("token").getAsString());
        return result.get("transactionID").getAsString();
    }

    /** A request of this amount the user sends to the stand-in: its answer's result. */
    private static JsonObject send(String token, String path, String amount) throws Exception {
        // POSTs the form body amount=... with the bearer token and returns the answer's result
        // object; the amount is written as given, such as "20.50".
        HttpURLConnection http = (HttpURLConnection) new URL(server + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("amount=" + amount).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("result");
    }

    /** The pencil on the Me page asks for the password, then opens the profile. */
    private void openProfile(String password) {
        click(find(R.id.ivEdit));
        // The password prompt is taken as the latest dialog once it contains etPassword; its
        // positive button submits it, and lv marks the profile list.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etPassword) != null, 30);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.etPassword)).setText(password);
        click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> find(R.id.lv) != null, 30);
    }
}
