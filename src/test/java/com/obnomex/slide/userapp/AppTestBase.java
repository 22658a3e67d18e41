package com.obnomex.slide.userapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenroren.util.log.helper.LogPreferences;
import com.obnomex.slide.userapp.activity.Launcher;
import com.obnomex.slide.userapp.api.ApiClient;
import com.obnomex.slide.userapp.config.ServerConfig;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.helper.UserPrefs;
import com.obnomex.slide.userapp.helper.view.ViewHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.state.FragmentLists;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import slide.server.BackendServer;

/** Starts the backend stand-in once, points the app at it, and drives the screens of the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static String server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = "http://localhost:" + BackendServer.start(0) + "/";
        }
        ServerConfig.setBaseUrl(server);
    }

    /**
     * Each test is a fresh install: the app's singletons and tab stacks left by an earlier test are
     * dropped, and the app is signed, as installed apps are (UserPrefs keys its encryption to it).
     */
    @Before
    public void freshInstall() throws Exception {
        for (Class<?> c : new Class<?>[]{SessionHelper.class, UserPrefs.class, ApiClient.class, ViewHelper.class, LogPreferences.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (Field list : FragmentLists.class.getFields()) {
            list.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("5ca1ab1e")};
    }

    protected Activity launch() {
        activity = Robolectric.buildActivity(Launcher.class).setup().get();
        return activity;
    }

    /** Runs the main looper and waits for background answers until the condition holds. */
    protected void waitUntil(BooleanSupplier condition, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Not reached within " + seconds + " s");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A slow network: the user's steps run while the stand-in holds its answers, which come once the steps end; then
     * waits until they have been handled and the screen the user reached holds. An answer is handled on AsyncTask's
     * pool, on an executor of the screen that asked (the log-in screen hands its countries to its own), and then on
     * the main looper: all three have run what they were given.
     */
    protected void beforeTheServerAnswers(Runnable steps, BooleanSupplier reached) {
        List<ExecutorService> screens = new ArrayList<>();
        FragmentManager.FragmentLifecycleCallbacks opened = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager manager, Fragment screen, Bundle state) {
                for (Class<?> c = screen.getClass(); c != Fragment.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (ExecutorService.class.isAssignableFrom(field.getType()) && !Modifier.isStatic(field.getModifiers())) {
                            try {
                                field.setAccessible(true);
                                screens.add((ExecutorService) field.get(screen));
                            } catch (IllegalAccessException e) {
                                throw new AssertionError(e);
                            }
                        }
                    }
                }
            }
        };
        activity.getFragmentManager().registerFragmentLifecycleCallbacks(opened, true);
        synchronized (BackendServer.class) {
            steps.run();
        }
        activity.getFragmentManager().unregisterFragmentLifecycleCallbacks(opened);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> screens.stream().allMatch(AppTestBase::ranAll) && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() && reached.getAsBoolean(), 30);
    }

    /** The executor has run all it was given before now. */
    private static boolean ranAll(ExecutorService executor) {
        try {
            executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's loading view, if it has one, has stopped. */
    protected boolean loadingDone() {
        return find(R.id.ld) == null || !((pasca.common.lib.helper.LoadingCompound) find(R.id.ld)).isLoading();
    }

    /** A shown view with this id in the current screen, else null. */
    protected View find(int id) {
        return shown(activity.getWindow().getDecorView().getRootView(), id, null);
    }

    /** A shown TextView (or button) with exactly this text, else null. */
    protected TextView findText(String text) {
        return (TextView) shown(activity.getWindow().getDecorView().getRootView(), 0, text);
    }

    private static View shown(View view, int id, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on a field: down, then up (a field that acts on the touch, e.g. taking the focus, sees it). */
    protected static void touch(View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 9, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
    }

    protected void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /**
     * Signs a user up with the stand-in (confirming its OTP) and keeps the log-in as the log-in
     * screen does. The stand-in lives for the whole run: give each test its own mobile number.
     */
    protected static NewUserLogin logIn(String name, String dialingCode, String mobile, String password) throws Exception {
        JsonObject signUp = post("register", "display_name=" + enc(name) + "&dialing_code=" + dialingCode
                + "&mobile_number=" + mobile + "&password=" + enc(password));
        if (signUp.has("result") && signUp.get("result").isJsonObject() && signUp.getAsJsonObject("result").has("guest")) {
            String guest = signUp.getAsJsonObject("result").getAsJsonObject("guest").get("id").getAsString();
            post("verify/registration/otp", "guest_id=" + guest + "&otp=" + BackendServer.getOtp(dialingCode + mobile));
        }
        JsonObject answer = post("login", "userID=" + dialingCode + mobile + "&password=" + enc(password));
        NewUserLogin login = new Gson().fromJson(answer, NewUserLogin.class);
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).saveCredentials(login.getResult().getAccess().getToken(),
                login.getResult().getUser().getId(), login.getResult().getUser().getName(), login.getResult().getUser().getPromoCode());
        AppUtils.saveLogin(RuntimeEnvironment.getApplication(), login, dialingCode, null, null, dialingCode + mobile,
                login.getResult().getUser().getAccountID(), false);
        return login;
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

    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** The list of the header list view shown on screen, if any. */
    protected android.widget.ListView shownHeaderList() {
        com.applidium.headerlistview.HeaderListView list = shownList(activity.getWindow().getDecorView());
        return list == null ? null : list.getListView();
    }

    private static com.applidium.headerlistview.HeaderListView shownList(android.view.View v) {
        if (!v.isShown()) return null;
        if (v instanceof com.applidium.headerlistview.HeaderListView) return (com.applidium.headerlistview.HeaderListView) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            com.applidium.headerlistview.HeaderListView found = shownList(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
