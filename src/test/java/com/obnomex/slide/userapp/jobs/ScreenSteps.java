package com.obnomex.slide.userapp.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.AppTestBase;
import com.obnomex.slide.userapp.R;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The steps the Me-page and log-in jobs share: the Me page, the settings list, log-out, log-in and dialogs. */
public abstract class ScreenSteps extends AppTestBase {

    /** The user has let the app read the contacts and SMS, as the log-in and code screens ask. */
    @Before
    public void permissionsAndBus() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECEIVE_SMS);
        // Screens of an earlier test's activity stay subscribed to the default bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected void openTab(String name) {
        waitUntil(() -> findText(name) != null, 30);
        click((View) findText(name).getParent());
    }

    protected void openMe() {
        openTab("Me");
        waitUntil(() -> find(R.id.tvName) != null && !"Loading".equals(text(R.id.tvName)), 30);
    }

    /** Taps the Me page's cell: 0 wallet, 1 referral, 2 settings. */
    protected void openMeCell(int cell) {
        ((GridView) find(R.id.gv)).performItemClick(null, cell, cell);
        idle();
    }

    /** Taps the row of a shown list whose text holds this text. */
    protected void tapRow(String text) {
        waitUntil(() -> row(text) >= 0, 30);
        ListView list = (ListView) find(R.id.lv);
        int i = row(text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    private int row(String text) {
        View v = find(R.id.lv);
        if (!(v instanceof ListView) || ((ListView) v).getAdapter() == null) return -1;
        ListView list = (ListView) v;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (holds(list.getAdapter().getView(i, null, list), text)) return i;
        }
        return -1;
    }

    /** Me page, settings, log out and confirm: the log-in screen. */
    protected void logOut() {
        openMeCell(2);
        tapRow(activity.getString(R.string.Logout));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> find(R.id.etMobileNoOrEmail) != null, 30);
    }

    protected void logIn(String mobile, String password) {
        // The picker lists every region until the server's countries come; a number typed before goes with the wrong code.
        waitUntil(() -> find(R.id.spinner2) != null && serverCountriesIn(), 30);
        type(R.id.etMobileNoOrEmail, mobile);
        type(R.id.etPassword, password);
        click(find(R.id.btnNext));
    }

    /** The screen's country picker holds the server's countries, not yet every region. */
    protected boolean serverCountriesIn() {
        int count = ((android.widget.Spinner) find(R.id.spinner2)).getCount();
        return count > 0 && count < 50;
    }

    protected String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    protected boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), text);
    }

    protected static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected void closeDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) d.dismiss();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
