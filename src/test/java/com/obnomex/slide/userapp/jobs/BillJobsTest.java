/*
 * Tests bill payment through the app's screens. checkBill opens the bills menu, picks the first
 * biller and submits an account number. payShownBill reads the total payable from the summary,
 * pays by the slide and checks the receipt. It returns the total as a number, so tests can compare
 * it with the wallet balance that balance reads from the server. fund gives the wallet its amount
 * before launch.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Bill payment from the home menu: known accounts are checked, paid from the wallet by the totals shown and receipted; an unknown one is refused. */
public class BillJobsTest extends JobsTestBase {

    private void checkBill(String account) {
        openMenu(activity.getString(R.string.slide_prepaid_or_bills));
        // Waits until the biller grid has items and spinner2 is present, so the screen has loaded
        // before a biller is picked.
        waitFor(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0 && find(R.id.spinner2) != null);
        GridView billers = (GridView) find(R.id.gv);
        // The first biller's view is built from the adapter and clicked at position 0.
        billers.performItemClick(billers.getAdapter().getView(0, null, billers), 0, 0);
        waitFor(() -> find(R.id.etID) != null);
        type(R.id.etID, account);
        waitFor(() -> find(R.id.RLButton) != null);
        click(find(R.id.RLButton));
    }

    /** Pays the bill shown from the wallet: the total payable the screen showed. */
    private double payShownBill(String account) {
        // The summary list must have rows before its last row is read.
        waitFor(() -> find(R.id.splSlide) != null && find(R.id.lvSummary) != null && ((ListView) find(R.id.lvSummary)).getCount() > 0);
        assertNull("enough in the wallet: the slide, no Top up", find(R.id.LLTopUp));
        ListView summary = (ListView) find(R.id.lvSummary);
        // The last summary row holds the total payable, taken as shown, with any currency text
        // included.
        String total = ((TextView) summary.getAdapter().getView(summary.getCount() - 1, null, summary).findViewById(R.id.tvRightSide)).getText().toString();
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        waitFor(() -> find(R.id.tvTrxId) != null);
        assertTrue(((TextView) find(R.id.tvTrxId)).getText().toString().contains("TRX"));
        // The receipt must show exactly the same text as the summary's total.
        assertEquals("the receipt shows the total paid", total, ((TextView) find(R.id.tvAmount)).getText().toString());
        ListView receipt = (ListView) find(R.id.lv);
        boolean named = false;
        for (int i = 0; i < receipt.getCount(); i++) {
            TextView value = receipt.getAdapter().getView(i, null, receipt).findViewById(R.id.tvRightSide);
            // Any receipt row whose right-hand value equals the account number counts.
            named |= value != null && account.contentEquals(value.getText());
        }
        assertTrue("the receipt's items name the account paid", named);
        assertNull("no dialog on the way", ShadowDialog.getLatestDialog());
        // Strips everything but digits and dots, so a shown total such as "12.50 SGD" becomes
        // 12.5.
        return Double.parseDouble(total.replaceAll("[^0-9.]", ""));
    }

    @Test
    public void paysTwoKnownAccountsBillsFromTheWalletByTheTotalsShown() throws Exception {
        NewUserLogin login = logIn("Bill Payer", "65", "81234567", "secret12");
        fund(login, 300);
        launch();
        checkBill("1234567890");
        waitFor(() -> find(R.id.tvBalance) != null);
        // The funded 300 is shown as "Bal 300.00 SGD".
        assertEquals("Bal 300.00 SGD", ((TextView) find(R.id.tvBalance)).getText().toString());
        double first = payShownBill("1234567890");
        // The server's balance must fall by the total shown, to within 0.001.
        assertEquals(300 - first, balance(login), 0.001);
        // Presses back at most five times until the bills menu item shows again; waitFor(() ->
        // true) gives pending work one pass after each press.
        for (int i = 0; i < 5 && findText(activity.getString(R.string.slide_prepaid_or_bills)) == null; i++) {
            activity.onBackPressed();
            waitFor(() -> true);
        }
        checkBill("2233445566");
        double second = payShownBill("2233445566");
        // Both totals are taken from the same starting 300.
        assertEquals(300 - first - second, balance(login), 0.001);
    }

    @Test
    public void aBillAboveTheWalletsBalanceOffersTopUpBesideTheSlide() throws Exception {
        fund(logIn("Bill Shorter", "65", "81234570", "secret12"), 5);
        launch();
        checkBill("1234567890");
        // With only 5 in the wallet, the Top up option shows.
        waitFor(() -> find(R.id.LLTopUp) != null && find(R.id.tvBalance) != null);
        assertEquals("Bal 5.00 SGD", ((TextView) find(R.id.tvBalance)).getText().toString());
        assertNotNull("short of the total: Top up beside the slide", find(R.id.splSlide));
        click(find(R.id.LLTopUp));
        // Clicking Top up opens the screen with the amount field.
        waitFor(() -> find(R.id.actAmount) != null);
    }

    @Test
    public void anUnknownAccountGetsTheBillersMessage() throws Exception {
        logIn("Bill Checker", "65", "81234568", "secret12");
        launch();
        checkBill("5555555555");
        // The biller's message is the one dialog shown.
        String message = "No bill was found for account 5555555555.";
        // Waits for an AlertDialog whose message is the biller's text for this account.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
        // Only one dialog was shown in the whole test.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theBillsScreenLeftBeforeItsCountriesComeGoesBackToTheHomeMenu() throws Exception {
        logIn("Bill Leaver", "65", "81234569", "secret12");
        launch();
        String bills = activity.getString(R.string.slide_prepaid_or_bills);
        waitFor(() -> findText(bills) != null);
        // The menu is opened and left again before the server answers; the home menu item must be
        // found afterwards.
        beforeTheServerAnswers(() -> {
            openMenu(bills);
            waitFor(() -> find(R.id.spinner2) != null);
            activity.onBackPressed();
        }, () -> findText(bills) != null);
    }
}
