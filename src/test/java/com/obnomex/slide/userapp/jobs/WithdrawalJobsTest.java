package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.GridView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;

/** Withdrawing cash from the wallet: the balance row on the home page, Cash out, the amount, the way to collect, the passcode, the slide. */
public class WithdrawalJobsTest extends JobsBase {

    private void withdraw(String amount) {
        runUntil(() -> find(R.id.LL1) != null && SessionHelper.getInstance(activity).getMenuAccessControl() != null, 30);
        click(find(R.id.LL1));
        runUntil(() -> find(R.id.btnCashOut) != null, 30);
        click(find(R.id.btnCashOut));
        runUntil(() -> find(R.id.actAmount) != null && ((GridView) find(R.id.gv)).getCount() > 0, 30);
        ((EditText) find(R.id.actAmount)).setText(amount);
        GridView ways = (GridView) find(R.id.gv);
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        runUntil(() -> find(R.id.etPasscode) != null && find(R.id.LLNext) != null, 30);
        ((EditText) find(R.id.etPasscode)).setText("246810");
        click(find(R.id.LLNext));
        slide();
    }

    @Test
    public void lowersTheBalanceAndShowsThePendingCollection() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259001", "secret78");
        fund(user, 100);
        launch();
        withdraw("20");
        runUntil(() -> findText(activity.getString(R.string.slide_pending_collection)) != null, 30);
        assertNotNull(findText("SGD 20.00"));
        assertEquals(80, balance(user), 0.001);
    }

    @Test
    public void refusesMoreThanTheBalance() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259002", "secret78");
        fund(user, 10);
        launch();
        withdraw("20");
        runUntil(() -> dialogText("Your balance is not enough for this withdrawal.") != null, 30);
        assertEquals(10, balance(user), 0.001);
    }
}
