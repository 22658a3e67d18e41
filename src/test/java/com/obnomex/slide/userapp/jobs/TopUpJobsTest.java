/*
 * Drives wallet top-ups through the UI and checks the outcome on the server. The helpers chain
 * together: openTopUp opens the wallet's top-up grid; openBankTransfer picks the BT2 way;
 * requestTopUp goes on through iBanking, the bank and the amount to Submit. The static
 * TopUpFragment.bankValues is compared before and after, to tell a fresh load from a leftover one.
 * BackendServer.setPaid confirms a transfer server-side, and call reads back bank/transfer/status.
 * rowReading and stepsDialog locate the status rows and the iBanking steps dialog that the tests
 * act on.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.fragment.home.topup.TopUpFragment;
import com.obnomex.slide.userapp.model.Collection;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import slide.server.BackendServer;

/** Topping the wallet up by bank transfer: the wallet's top-up, Bank Transfer, iBanking, the bank, the amount. */
public class TopUpJobsTest extends JobsBase {

    /** The wallet's top-up, then Bank Transfer: the pager opens on Link Account. */
    private void openBankTransfer() {
        // Picks the grid item whose payment code is BT2. The loop has no break, so it clicks every
        // matching item.
        openTopUp();
        GridView ways = (GridView) find(R.id.gv);
        for (int i = 0; i < ways.getCount(); i++) {
            Collection way = (Collection) ways.getItemAtPosition(i);
            if (way.getPaymentModeTopUp() != null && "BT2".equals(way.getPaymentModeTopUp().getPaymentCode())) {
                ways.performItemClick(ways.getAdapter().getView(i, null, ways), i, i);
            }
        }
        // The wait ends once the bank list and the iBanking tab have both appeared.
        runUntil(() -> find(R.id.bank_listview) != null && findText(activity.getString(R.string.iBanking)) != null, 30);
    }

    /** The wallet's top-up screen, its ways to top up listed. */
    private void openTopUp() {
        openWallet();
        // The count must exceed 1 because the wallet row at index 1 is used next.
        runUntil(() -> wallets() != null && wallets().getCount() > 1, 30);
        // Only the reference is kept. The wait below ends once the fragment has stored a different
        // object, so banks left from an earlier visit do not count as loaded.
        Object banksBefore = TopUpFragment.bankValues;
        // The top-up button on the wallet list's second row opens the top-up screen.
        wallets().getAdapter().getView(1, null, wallets()).findViewById(R.id.LLTopUp).performClick();
        runUntil(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0 && TopUpFragment.bankValues != banksBefore, 30);
    }

    private void pickBank(String bankName) {
        // The bank field's suggestions must have loaded before one can be picked.
        runUntil(() -> find(R.id.etBank) != null && ((AutoCompleteTextView) find(R.id.etBank)).getAdapter().getCount() > 0, 30);
        AutoCompleteTextView bank = (AutoCompleteTextView) find(R.id.etBank);
        if (bankName != null) {
            // The field's click listener is fired for position 0, and then the name is typed in. A
            // null name leaves the bank unpicked, which is how the required-field test triggers
            // its error.
            bank.getOnItemClickListener().onItemClick(null, null, 0, 0);
            bank.setText(bankName);
        }
    }

    private void requestTopUp(String bankName, String amount) {
        openBankTransfer();
        click(findText(activity.getString(R.string.iBanking)));
        pickBank(bankName);
        // The user taps the amount field (it takes the focus and empties), types and, keyboard still up, taps Submit.
        EditText sum = (EditText) find(R.id.etAmount);
        // The touch comes before setText because taking focus empties the field, as the comment
        // above says; typing first would be lost.
        touch(sum);
        sum.setText(amount);
        click(find(R.id.btnSubmit));
    }

    private ListView wallets() {
        HeaderListView list = (HeaderListView) activity.getWindow().getDecorView().findViewWithTag("hlv");
        // Returns null while the list is absent or hidden, so a runUntil calling this keeps
        // waiting.
        return list == null || !list.isShown() ? null : list.getListView();
    }

    @Test
    public void raisesTheBalanceOnceTheTransferIsConfirmed() throws Exception {
        NewUserLogin user = logIn("Eve Lim", "65", "81269001", "secret90");
        launch();
        requestTopUp("DBS Bank", "50");
        runUntil(() -> dialogText("Your top-up request has been made. Please transfer the amount.") != null, 30);
        // A requested transfer adds nothing to the balance until the server marks it paid.
        assertEquals(0, balance(user), 0.001);
        // The first status entry's token is marked paid on the server.
        BackendServer.setPaid(call(user, "bank/transfer/status", "").getAsJsonArray("result").get(0).getAsJsonObject().get("token").getAsString());
        // Relaunching reloads the wallet, which then shows SGD 50.00.
        launch();
        runUntil(() -> find(R.id.tv2) != null && "SGD 50.00".equals(((TextView) find(R.id.tv2)).getText().toString()), 30);
        // A second request, left pending, is cancelled from the top-ups' status list (the top-up screen's link).
        requestTopUp("DBS Bank", "20");
        runUntil(() -> dialogText("Your top-up request has been made. Please transfer the amount.") != null, 30);
        launch();
        openTopUp();
        // This link opens the list of top-up requests and their statuses.
        click(find(R.id.tvEdit));
        String pending = activity.getString(R.string.slide_status_pending);
        runUntil(() -> rowReading(pending) >= 0, 30);
        ListView requests = shownHeaderList();
        View row = requests.getAdapter().getView(rowReading(pending), null, requests);
        // The pending row is selected first, and then its own cancel button is pressed.
        requests.performItemClick(row, rowReading(pending), 0);
        click(row.findViewById(R.id.ivCancel));
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog && ShadowDialog.getLatestDialog().isShowing(), 30); // Cancel top-up?
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // the log-in's PIN is still fresh: no prompt
        runUntil(() -> dialogText("Your request has been cancelled.") != null, 30);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL)); // its OK reloads the list
        // The wait ends when loading is done, the pending row is gone and a cancelled row has
        // appeared.
        runUntil(() -> loadingDone() && shownHeaderList() != null && rowReading(pending) < 0 && rowReading(activity.getString(R.string.cancelled)) >= 0, 30);
        for (com.google.gson.JsonElement request : call(user, "bank/transfer/status", "").getAsJsonArray("result")) {
            // Of the two requests, the 20 must be cancelled and the 50 paid.
            assertEquals(request.getAsJsonObject().get("amount").getAsDouble() == 20 ? "cancelled" : "paid", request.getAsJsonObject().get("status").getAsString());
        }
    }

    @Test
    public void aRowsCancelCancelsThatRowAfterAnotherRowIsTapped() throws Exception {
        NewUserLogin user = logIn("Eve Lim", "65", "81269039", "secret90");
        // Funding creates a paid request, and the top/up call adds a pending one for 20.
        fund(user, 50);
        call(user, "top/up", "amount=20");
        launch();
        openTopUp();
        click(find(R.id.tvEdit));
        String pending = activity.getString(R.string.slide_status_pending);
        // Both rows must be listed before they are tapped.
        runUntil(() -> rowReading(pending) >= 0 && rowReading("paid") >= 0, 30);
        ListView requests = shownHeaderList();
        View row = requests.getAdapter().getView(rowReading(pending), null, requests);
        requests.performItemClick(row, rowReading(pending), 0);
        // The paid row is tapped next; then the pending row's cancel is pressed.
        requests.performItemClick(requests.getAdapter().getView(rowReading("paid"), null, requests), rowReading("paid"), 0);
        // The cancel is on the pending row's view, kept from before the paid row was tapped.
        click(row.findViewById(R.id.ivCancel));
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog && ShadowDialog.getLatestDialog().isShowing(), 30);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        runUntil(() -> dialogText("cancelled.") != null, 30); // the server's answer, either way
        // Only the pending 20 may be cancelled; the paid request must stay paid.
        for (com.google.gson.JsonElement request : call(user, "bank/transfer/status", "").getAsJsonArray("result")) {
            assertEquals(request.getAsJsonObject().get("amount").getAsDouble() == 20 ? "cancelled" : "paid", request.getAsJsonObject().get("status").getAsString());
        }
    }

    @Test
    public void keepsTheNearbyTellersWayAfterTheAmountChanges() throws Exception {
        logIn("Eve Lim", "65", "81269037", "secret90");
        launch();
        openTopUp();
        EditText amount = (EditText) find(R.id.actAmount);
        amount.setText("50");
        // The Done action makes the grid rebuild for the new amount.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        GridView ways = (GridView) find(R.id.gv);
        boolean teller = false;
        // Every grid item is checked for the teller way.
        for (int i = 0; i < ways.getCount(); i++) teller |= ((Collection) ways.getItemAtPosition(i)).isForTeller();
        assertTrue("the grid rebuilt for the new amount still offers Nearby tellers", teller);
    }

    @Test
    public void closedIBankingStepsStayClosedOnTheNextVisit() throws Exception {
        logIn("Eve Lim", "65", "81269038", "secret90");
        launch();
        openBankTransfer();
        click(findText(activity.getString(R.string.iBanking)));
        runUntil(() -> stepsDialog() != null, 30);
        // Pressing Next closes the steps dialog. Going back to Link Account and then reopening
        // iBanking must not show it again.
        click(stepsDialog().findViewById(R.id.btnNext));
        click(findText("Link Account"));
        click(findText(activity.getString(R.string.iBanking)));
        runUntil(() -> find(R.id.etBank) != null, 30);
        assertNull("the iBanking steps, once closed, do not come back for the ATM's flag", stepsDialog());
    }

    /** The bank transfer's shown steps dialog, else null. */
    private static android.app.Dialog stepsDialog() {
        // A shown dialog holding both a list and a Next button is taken to be the steps dialog.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.lv) != null && dialog.findViewById(R.id.btnNext) != null) return dialog;
        }
        return null;
    }

    /** The status list's row whose status reads this, else -1. */
    private int rowReading(String text) {
        ListView list = shownHeaderList();
        // A null list skips the loop and yields -1. The comparison ignores case, so "paid" matches
        // however the status is written.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            TextView status = list.getAdapter().getView(i, null, list).findViewById(R.id.tvStatus);
            if (status != null && text.equalsIgnoreCase(status.getText().toString())) return i;
        }
        return -1;
    }

    @Test
    public void asksForTheBankTransferredFrom() throws Exception {
        NewUserLogin user = logIn("Eve Lim", "65", "81269002", "secret90");
        launch();
        requestTopUp(null, "50");
        // With no bank picked, Submit leaves an error on the bank field.
        runUntil(() -> ((TextView) find(R.id.etBank)).getError() != null, 30);
        assertEquals("This field is required", ((TextView) find(R.id.etBank)).getError().toString());
        // No transfer request reaches the server.
        assertEquals(0, call(user, "bank/transfer/status", "").getAsJsonArray("result").size());
    }

    @Test
    public void listsTheBankAccountAdded() throws Exception {
        NewUserLogin user = logIn("Eve Lim", "65", "81269003", "secret90");
        launch();
        openBankTransfer();
        click(find(R.id.add_bank_account));
        pickBank("DBS Bank");
        type(R.id.etaccNo, "0123456789");
        type(R.id.etaccName, "Eve Lim");
        click(find(R.id.link_account));
        // The random-amount view appearing marks the account as linked.
        runUntil(() -> find(R.id.random_amount) != null, 30);
        // Relaunching and reopening Bank Transfer shows the account as loaded anew from the
        // server.
        launch();
        openBankTransfer();
        runUntil(() -> findText("0123456789") != null, 30);
        assertEquals(1, call(user, "bank/account/list", "").getAsJsonArray("result").size());
    }

    @Test
    public void asksForTheAccountNumber() throws Exception {
        NewUserLogin user = logIn("Eve Lim", "65", "81269004", "secret90");
        launch();
        openBankTransfer();
        click(find(R.id.add_bank_account));
        pickBank("DBS Bank");
        type(R.id.etaccName, "Eve Lim");
        click(find(R.id.link_account));
        // With the account number left empty, linking stops at that field's error, and the server
        // keeps no account.
        runUntil(() -> ((TextView) find(R.id.etaccNo)).getError() != null, 30);
        assertEquals(0, call(user, "bank/account/list", "").getAsJsonArray("result").size());
    }

    @Test
    public void aPromotionFromTheHomeMenuOpensTheTopUp() throws Exception {
        logIn("Eve Lim", "65", "81269005", "secret90");
        launch();
        openMenu(activity.getString(R.string.promotions));
        // The promotions list must hold exactly two entries before the first is tapped.
        runUntil(() -> find(R.id.lvPromotion) != null && ((ListView) find(R.id.lvPromotion)).getCount() == 2, 30);
        ListView list = (ListView) find(R.id.lvPromotion);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The top-up's amount field appearing shows the promotion opened the top-up.
        runUntil(() -> find(R.id.actAmount) != null, 30);
    }

    @Test
    public void aValidPromoCodeShowsInMyPromotions() throws Exception {
        logIn("Eve Lim", "65", "81269036", "secret90");
        launch();
        openMenu(activity.getString(R.string.promotions));
        runUntil(() -> findText(activity.getString(R.string.my_promo)) != null, 30);
        click(findText(activity.getString(R.string.my_promo)));
        type(R.id.etPromoCode, "FREEREMIT");
        click(find(R.id.btnAdd));
        runUntil(() -> ((ListView) find(R.id.lvCoupon)).getCount() == 1, 30);
        ListView coupons = (ListView) find(R.id.lvCoupon);
        View coupon = coupons.getAdapter().getView(0, null, coupons);
        assertEquals("FREEREMIT", ((TextView) coupon.findViewById(R.id.tvPromoCode)).getText().toString());
        // The coupon expires 30 days from today. Its date is written dd MMM yyyy in English after
        // the expires-on label.
        assertEquals(activity.getString(R.string.expires_on) + " " + java.time.LocalDate.now().plusDays(30).format(java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH)), ((TextView) coupon.findViewById(R.id.tvExpire)).getText().toString());
    }
}
