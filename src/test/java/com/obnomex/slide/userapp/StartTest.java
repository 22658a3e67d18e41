/*
 * Robolectric tests of what the launcher shows. A saved log-in reaches the home screen with its
 * grid and four tabs. No log-in reaches the welcome screen and then the log-in form. A backend
 * minimum version above the app's own makes the launcher ask for an update that opens the store
 * link.
 */
package com.obnomex.slide.userapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import slide.server.BackendServer;

/** The launcher starts the app: the home screen with its tabs and feature menu, or the way in for a new user. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    /**
     * The screen size and density are fixed, so the layout and any screenshot come out the same on
     * each run.
     */
    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public void showsTheTabsAndTheHomeMenu() throws Exception {
        // The log-in is saved before launch, so the launcher finds a signed-in user. Each test
        // uses its own mobile number because the backend keeps users across tests.
        logIn("Ann Tan", "65", "91234567", "secret12");
        launch();
        waitUntil(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0, 30);
        for (int tab : new int[]{R.string.Slide_menu_Home, R.string.History, R.string.notifications, R.string.Me}) {
            assertNotNull(activity.getString(tab), findText(activity.getString(tab)));
        }
        assertNull("no dialog at the start", ShadowDialog.getLatestDialog());
        // Any captured log message containing homeTabs fails the test, which catches errors that
        // were logged without crashing the launch.
        assertTrue("no error at the start", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("homeTabs")));
        // The window is drawn into a PNG only when the slide.screenshot property names a file;
        // without it the test passes the same way.
        String path = System.getProperty("slide.screenshot");
        if (path != null) {
            View root = activity.getWindow().getDecorView().getRootView();
            // NATIVE graphics mode lets draw produce real pixels, so the saved picture shows the
            // screen.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void sendsANewUserToTheLogInScreen() {
        launch();
        waitUntil(() -> find(R.id.tvLogin) != null, 30);
        assertNull("no dialog at the start", ShadowDialog.getLatestDialog());
        assertTrue("no error at the start", ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("homeTabs")));
        assertEquals("Log in", ((TextView) find(R.id.tvLogin)).getText().toString());
        assertEquals("Get started", ((TextView) find(R.id.tvGetStarted)).getText().toString());
        click(find(R.id.tvLogin));
        waitUntil(() -> find(R.id.etMobileNoOrEmail) != null && find(R.id.etPassword) != null, 30);
        assertEquals("Development Build 1.0", ((TextView) find(R.id.tvVersion)).getText().toString());
        assertEquals("Sign up", ((TextView) find(R.id.tvSignUp)).getText().toString());
        assertEquals("Terms and conditions", ((TextView) find(R.id.tvTerm)).getText().toString());
        assertNull("no dialog on the log-in screen", ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAppBelowTheServersMinimumVersionAsksForTheUpdate() throws Exception {
        logIn("Ben Lim", "65", "91119999", "secret12");
        // The backend outlives this test, so the finally block resets the minimum version and
        // later launches see no update prompt.
        BackendServer.setMinimumVersion("1.1");
        try {
            launch();
            waitUntil(() -> find(R.id.btnUpdate) != null, 30);
            assertNotNull(findText("Please update the app to version 1.1."));
            click(find(R.id.btnUpdate));
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(activity.getString(R.string.slide_playstore_link), store.getDataString());
        } finally {
            BackendServer.setMinimumVersion(null);
        }
    }
}
