/*
 * Drives the user app through wallet withdrawals and checks what the screens show and what
 * balance(user) reports. Each test logs in with its own mobile number, funds the wallet where it
 * needs money, launches the app and goes through the cash-out screens with withdraw and cashOut.
 * Every tap is preceded by a runUntil wait, because each view is looked up afresh and find can
 * return null until the view is shown. The last test pushes the withdrawal-code screen straight
 * onto the home tab found by homeTab, then submits a wrong code and the code read from
 * BackendServer.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.applidium.headerlistview.HeaderListView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.userapp.fragment.home.PasswordVerificationFragment;
import com.obnomex.slide.userapp.model.WithdrawItem;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import slide.server.BackendServer;

/** Withdrawing cash from the wallet: the balance row on the home page, Cash out, the amount, the way to collect, the passcode, the slide; the status and receipt. */
public class WithdrawalJobsTest extends JobsBase {

    /**
     * This is the usual path, with the amount field tapped before typing;
     * refusesMoreThanTheBalance calls the two-argument form directly with false.
     */
    private void withdraw(String amount) {
        withdraw(amount, true);
    }

    /** Tapped: the user taps the field (it takes the focus and empties), types and, keyboard still up, taps a way. */
    private void withdraw(String amount, boolean tapped) {
        // The wallet must be showing first, since cashOut begins by waiting for its Cash out
        // button.
        openWallet();
        cashOut(amount, tapped);
    }

    /** From the wallet shown: Cash out, the amount, the first way, the passcode, the slide. */
    private void cashOut(String amount, boolean tapped) {
        runUntil(() -> find(R.id.btnCashOut) != null, 30);
        click(find(R.id.btnCashOut));
        // The wait also needs at least one way in the grid, because the step below builds the
        // adapter's view for position 0 and would fail on an empty adapter.
        runUntil(() -> find(R.id.actAmount) != null && ((GridView) find(R.id.gv)).getCount() > 0, 30);
        if (tapped) {
            // The tap comes before setText, so the emptying the tap causes cannot wipe the typed
            // amount.
            touch(find(R.id.actAmount));
        }
        ((EditText) find(R.id.actAmount)).setText(amount);
        GridView ways = (GridView) find(R.id.gv);
        // Clicking a view made by the adapter picks the first way to collect without the grid
        // having to be laid out.
        ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
        runUntil(() -> find(R.id.etPasscode) != null && find(R.id.LLNext) != null, 30);
        ((EditText) find(R.id.etPasscode)).setText("246810");
        click(find(R.id.LLNext));
        // cashOut returns right after the slide, so each caller waits for the screen it expects.
        slide();
    }

    @Test
    public void lowersTheBalanceShowsThePendingCollectionThenTheReceipt() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259001", "secret78");
        fund(user, 100);
        launch();
        withdraw("20");
        runUntil(() -> findText(activity.getString(R.string.slide_pending_collection)) != null, 30);
        // The pending screen has to show the amount as formatted text, so a bare 20 would not
        // satisfy this check.
        assertNotNull(findText("SGD 20.00"));
        // 100 funded minus 20 withdrawn leaves 80, and the 0.001 delta absorbs floating-point
        // error.
        assertEquals(80, balance(user), 0.001);

        // Back from the pending screen: the withdrawal status list, then the receipt of the one tapped.
        String id = call(user, "withdrawal/request/list", "").getAsJsonArray("result").get(0).getAsJsonObject().get("transactionID").getAsString();
        // The transaction id is fetched before going back, so the receipt check below can match
        // this exact withdrawal.
        activity.onBackPressed();
        // At least two rows are required because position 1, not 0, is the one tapped.
        runUntil(() -> statusRows() != null && statusRows().getAdapter() != null && statusRows().getAdapter().getCount() >= 2, 30);
        ListView rows = statusRows();
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // Waiting for the id first proves the receipt is this withdrawal's before its amount is
        // checked.
        runUntil(() -> receiptShows(id), 30);
        assertTrue(receiptShows("SGD 20.00"));
    }

    @Test
    public void cancellingThePendingWithdrawalGivesTheMoneyBack() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259003", "secret78");
        fund(user, 100);
        launch();
        withdraw("20");
        runUntil(() -> find(R.id.tvCancelTranx) != null, 30);
        // Checking 80 here shows the money left the wallet before the cancel, so the later 100 is
        // a refund.
        assertEquals(80, balance(user), 0.001);
        click(find(R.id.tvCancelTranx));
        runUntil(() -> dialogText(activity.getString(R.string.exit_process)) != null, 30);
        // The cancel asks for confirmation in an AlertDialog, and its positive button is taken
        // from the latest shadow dialog.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The refund is polled for, and the lambda turns any exception from balance into false so
        // the wait keeps trying.
        runUntil(() -> { try { return balance(user) == 100; } catch (Exception e) { return false; } }, 30);
        // Relaunching reloads the home page, which must then show the restored 100.00.
        launch();
        runUntil(() -> findText("SGD 100.00") != null, 30);
    }

    @Test
    public void aWithdrawalFromTheMePageWalletShowsThePendingCollection() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259004", "secret78");
        fund(user, 100);
        launch();
        runUntil(() -> findText("Me") != null, 30);
        // findText gives the label itself, so its parent, the tab item holding it, is what gets
        // clicked.
        click((android.view.View) findText("Me").getParent());
        // The profile has loaded once tvName no longer reads Loading, and only then is the Me page
        // grid used.
        runUntil(() -> find(R.id.tvName) != null && !"Loading".equals(((android.widget.TextView) find(R.id.tvName)).getText().toString()), 30);
        ((GridView) find(R.id.gv)).performItemClick(null, 0, 0);
        cashOut("20", true);
        runUntil(() -> findText(activity.getString(R.string.slide_pending_collection)) != null, 30);
        assertEquals(80, balance(user), 0.001);
    }

    private ListView statusRows() {
        return shownHeaderList();
    }

    /**
     * Each row view is built from the adapter and searched with ScreenSteps.holds. This gives
     * false while the list or its adapter is missing or empty, so it can be polled before the
     * receipt opens.
     */
    private boolean receiptShows(String text) {
        ListView receipt = (ListView) find(R.id.listv);
        for (int i = 0; receipt != null && receipt.getAdapter() != null && i < receipt.getAdapter().getCount(); i++) {
            if (ScreenSteps.holds(receipt.getAdapter().getView(i, null, receipt), text)) return true;
        }
        return false;
    }

    @Test
    public void refusesMoreThanTheBalance() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259002", "secret78");
        // Ten is funded and twenty asked for, so the server must refuse.
        fund(user, 10);
        launch();
        // Typed without a tap: a tapped-in amount is held to the channel's maximum, which the stand-in gives as the balance.
        withdraw("20", false);
        runUntil(() -> dialogText("Your balance is not enough for this withdrawal.") != null, 30);
        // The refused withdrawal must leave the balance untouched.
        assertEquals(10, balance(user), 0.001);
    }

    @Test
    public void theWithdrawalCodeIsCheckedBeforeTheConfirmation() throws Exception {
        NewUserLogin user = logIn("Dan Ong", "65", "81259005", "secret78");
        launch();
        // The home tab and its view must exist, because the screen is pushed into it and the tab
        // is its callback.
        runUntil(() -> homeTab(activity.getFragmentManager()) != null && homeTab(activity.getFragmentManager()).getView() != null, 30);
        // This makes the server hold a code for the user, read below under dialing code plus
        // mobile, 65 and 81259005.
        call(user, "request/otp", "");
        // Opened as the ID-card screen opens it.
        WithdrawItem item = new WithdrawItem();
        item.setName("Dana");
        PasswordVerificationFragment screen = new PasswordVerificationFragment();
        screen.setCallback(homeTab(activity.getFragmentManager()));
        screen.setWithdrawItem(item);
        homeTab(activity.getFragmentManager()).pushChildFragment(screen);
        runUntil(() -> find(R.id.etOTP) != null, 30);

        ((EditText) find(R.id.etOTP)).setText("000000");
        click(find(R.id.btnSubmit));
        runUntil(() -> dialogText("The verification code is wrong.") != null, 30);
        // After the refusal the code field is still there, so the screen did not move on.
        assertNotNull(find(R.id.etOTP));

        // The error dialog is dismissed so that the next dialogText wait cannot match this stale
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) find(R.id.etOTP)).setText(BackendServer.getOtp("6581259005"));
        click(find(R.id.btnSubmit));
        // Passing means the code screen has closed and the item's name, Dana, is shown.
        runUntil(() -> find(R.id.etOTP) == null && findText("Dana") != null, 30);
    }

    /**
     * Searches depth-first through each fragment and then its child fragments, returning the first
     * HomeTabFragment or null. The child manager of a fragment with no host is never asked for.
     */
    private static HomeTabFragment homeTab(android.app.FragmentManager manager) {
        for (android.app.Fragment f : manager.getFragments()) {
            if (f instanceof HomeTabFragment) return (HomeTabFragment) f;
            HomeTabFragment found = f.getHost() == null ? null : homeTab(f.getChildFragmentManager());
            if (found != null) return found;
        }
        return null;
    }
}
