package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.SessionHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import slide.server.BackendServer;

/** The Me page from the launcher against the stand-in: profile, wallet, transactions, promotions, language. */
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
        waitUntil(() -> find(R.id.lv) != null, 30);

        tapRow("Password");
        waitUntil(() -> find(R.id.etOldPassword) != null, 30);
        type(R.id.etOldPassword, "secret12");
        type(R.id.etNewPassword, "better34");
        type(R.id.etConfirmNewPassword, "better34");
        click(find(R.id.btnSubmit));
        waitUntil(() -> dialogSays("Your password has been changed."), 30);
        closeDialog();

        activity.onBackPressed();
        waitUntil(() -> find(R.id.tvName) != null, 30);
        assertEquals("Fay Tan", text(R.id.tvName));
        logOut();
        logIn("91116666", "better34");
        openMe();
        assertEquals("Fay Tan", text(R.id.tvName));
    }

    @Test
    public void theWalletShowsTheSumOfThePaidTopUps() throws Exception {
        String token = logIn("Hal Koh", "65", "91118888", "secret12").getResult().getAccess().getToken();
        topUp(token, "50");
        topUp(token, "20.50");
        topUpUnpaid(token, "9");
        launch();
        openMe();
        openMeCell(0);
        waitUntil(() -> wallets() != null && wallets().getAdapter() != null && wallets().getAdapter().getCount() >= 2, 30);
        ListView rows = wallets();
        assertEquals("SGD 70.50", texts(rows.getAdapter().getView(1, null, rows)).get(0));
    }

    @Test
    public void aUserSwitchesTheLanguageAndTheServerKeepsIt() throws Exception {
        String token = logIn("Ivy Goh", "65", "91115555", "secret12").getResult().getAccess().getToken();
        launch();
        openMe();
        logOut();
        logIn("91115555", "secret12");
        openMe();
        openMeCell(2);
        tapRow(activity.getString(R.string.language));
        tapRow("English");
        waitUntil(() -> "SG-EN".equals(serverLanguage(token)), 30);
        assertEquals("SG-EN", SessionHelper.getInstance(activity).getLanguageCode());
    }

    private static String serverLanguage(String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server + "language").openConnection();
            http.setRequestProperty("Authorization", "Bearer " + token);
            return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("result").get("language_code").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private ListView wallets() {
        View list = find(R.id.flMeTab) == null ? null : find(R.id.flMeTab).findViewWithTag("hlv");
        return list == null ? null : ((HeaderListView) list).getListView();
    }

    @Test
    public void aUserSeesTheTransactionsTheServerHoldsAndOpensAReceipt() throws Exception {
        String token = logIn("Gus Lee", "65", "91117777", "secret12").getResult().getAccess().getToken();
        String first = topUp(token, "50"), second = topUp(token, "20.50");
        launch();
        openTab("History");
        waitUntil(() -> history() != null && history().getAdapter() != null && history().getAdapter().getCount() >= 3, 30);
        ListView rows = history();
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), texts(rows.getAdapter().getView(0, null, rows)).get(0));
        for (int i = 1; i <= 2; i++) assertTrue(texts(rows.getAdapter().getView(i, null, rows)).contains("Top Up"));

        // While the home page's data comes in, the list is loaded again and a tap then does nothing: the user taps again.
        for (int tap = 0; tap < 10 && find(R.id.tvTrxId) == null; tap++) {
            ListView list = history();
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            long until = System.currentTimeMillis() + 2000;
            waitUntil(() -> find(R.id.tvTrxId) != null || System.currentTimeMillis() > until, 10);
        }
        String shown = text(R.id.tvTrxId);
        assertTrue(shown, shown.endsWith(first) || shown.endsWith(second));
    }

    private ListView history() {
        View list = activity.getWindow().getDecorView().findViewWithTag("hlv");
        return list == null ? null : ((HeaderListView) list).getListView();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** A top-up the user requests and the gateway then reports paid: its transaction ID. */
    private static String topUp(String token, String amount) throws Exception {
        JsonObject result = topUpUnpaid(token, amount);
        BackendServer.setPaid(result.get("token").getAsString());
        return result.get("transactionID").getAsString();
    }

    private static JsonObject topUpUnpaid(String token, String amount) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server + "top/up").openConnection();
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
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etPassword) != null, 30);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.etPassword)).setText(password);
        click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> find(R.id.lv) != null, 30);
    }
}
