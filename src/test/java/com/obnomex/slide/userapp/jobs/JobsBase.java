package com.obnomex.slide.userapp.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.Home;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;

import pasca.common.lib.helper.LoadingCompound;

import slide.server.BackendServer;

/** What the jobs of top-up, withdrawal, QR payment, exchange and tellers share: the home menu, the password prompt, the sliding pane. */
abstract class JobsBase extends AppTestBase {

    /** Waits until the condition holds, letting the looper's clock run so delayed steps fire too. */
    protected void runUntil(java.util.function.BooleanSupplier condition, int seconds) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        }, seconds);
    }

    /** Taps the home screen's wallet row once its loading is over, as a user does: the row ignores taps under the loading view. */
    protected void openWallet() {
        runUntil(() -> find(R.id.LL1) != null && SessionHelper.getInstance(activity).getMenuAccessControl() != null
                && (find(R.id.ld) == null || !((LoadingCompound) find(R.id.ld)).isLoading()), 30);
        click(find(R.id.LL1));
    }

    /** Taps the home menu entry with this label. */
    protected void openMenu(String label) {
        View root = activity.getWindow().getDecorView();
        runUntil(() -> menuEntry(root, label) != null, 30);
        AdapterView<?> menu = menuEntry(root, label);
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItemAtPosition(i);
            if (item instanceof Home && label.equals(((Home) item).getName())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                return;
            }
        }
    }

    private static AdapterView<?> menuEntry(View view, String label) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof Home && label.equals(((Home) item).getName())) {
                    return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = menuEntry(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Slides the pane open, as the user does to confirm. */
    protected void slide() {
        runUntil(() -> find(R.id.splSlide) != null, 30);
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
    }

    /** Types the password into the prompt that asks for it, and confirms. */
    protected void enterPassword(String password) {
        runUntil(() -> passwordPrompt() != null, 30);
        Dialog prompt = passwordPrompt();
        ((EditText) prompt.findViewById(R.id.etPassword)).setText(password);
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Dialog passwordPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.etPassword) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** A shown dialog's text containing this, else null. */
    protected static String dialogText(String part) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.widget.TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (text != null && text.getText().toString().contains(part)) {
                return text.getText().toString();
            }
        }
        return null;
    }

    /** A request to the stand-in in the name of a logged-in user. */
    protected static JsonObject call(NewUserLogin user, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Authorization", "Bearer " + user.getResult().getAccess().getToken());
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Tops the user's wallet up through the stand-in, its gateway confirming the payment. */
    protected static void fund(NewUserLogin user, double amount) throws Exception {
        if (amount > 0) BackendServer.setPaid(call(user, "top/up", "amount=" + amount).getAsJsonObject("result").get("token").getAsString());
    }

    protected static double balance(NewUserLogin user) throws Exception {
        return call(user, "ewallet/balance", "").getAsJsonArray("result").get(0).getAsJsonObject().get("balance").getAsDouble();
    }
}
