package com.obnomex.slide.userapp.jobs;

import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.Home;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import slide.server.BackendServer;

/** What the job tests share: the home menu, and the user's own calls to the stand-in. */
public abstract class JobsTestBase extends AppTestBase {

    protected void waitFor(BooleanSupplier condition) {
        waitUntil(condition, 30);
    }

    /** Opens the home menu's item with this name, as a tap on it does. */
    protected void openMenu(String name) {
        waitFor(() -> menuItem(name) >= 0);
        GridView grid = (GridView) find(R.id.gv);
        int i = menuItem(name);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private int menuItem(String name) {
        GridView grid = (GridView) find(R.id.gv);
        if (grid == null) return -1;
        for (int i = 0; i < grid.getCount(); i++)
            if (grid.getItemAtPosition(i) instanceof Home && name.equals(((Home) grid.getItemAtPosition(i)).getName())) return i;
        return -1;
    }

    /** The stand-in's answer to the user's call of a path. */
    protected static JsonObject call(NewUserLogin login, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("access_token=" + login.getResult().getAccess().getToken() + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A top-up the bank has paid. */
    protected static void topUp(NewUserLogin login, double amount) throws Exception {
        BackendServer.setPaid(call(login, "top/up", "amount=" + amount).getAsJsonObject("result").get("token").getAsString());
    }

    protected static double balance(NewUserLogin login) throws Exception {
        return call(login, "ewallet/balance", "").getAsJsonArray("result").get(0).getAsJsonObject().get("balance").getAsDouble();
    }
}
