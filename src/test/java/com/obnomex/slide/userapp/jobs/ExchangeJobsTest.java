/*
 * Tests ordering a currency exchange through the Money exchange screen, with the wallet funded
 * first. openExchange logs in, funds the wallet and opens the screen, and typeAmount enters and
 * confirms an amount to pay. shown reads a field as a number, and pickStore and order place the
 * order with the password. openStatus goes back and lists the orders, the first at position 1.
 * Tests compare the shown figures with the rate and the server's fee, then check the wallet's
 * balance.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Ordering a currency exchange from the home menu's Money exchange. */
public class ExchangeJobsTest extends JobsBase {

    private NewUserLogin openExchange(String mobile, double funds) throws Exception {
        NewUserLogin user = logIn("Cai Wen", "65", mobile, "secret56");
        fund(user, funds);
        launch();
        openMenu(activity.getString(R.string.money_exchange));
        // The screen counts as ready once the amount field is present and tvFTAmount has text.
        runUntil(() -> find(R.id.edFrom) != null && ((TextView) find(R.id.tvFTAmount)).length() > 0, 30);
        return user;
    }

    private void typeAmount(String amount) {
        // The payment mode spinner needs a selection before an amount is entered.
        runUntil(() -> ((Spinner) activity.findViewById(R.id.spPaymentMode)).getSelectedItem() != null, 30);
        EditText from = (EditText) find(R.id.edFrom);
        from.setText(amount);
        // The done action follows setText, as when a user finishes the field; the figures are read
        // after it.
        from.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private double shown(int id) {
        // Strips all but digits and dots, so "SGD 1,234.50" reads as 1234.50.
        return Double.parseDouble(((TextView) find(id)).getText().toString().replaceAll("[^0-9.]", ""));
    }

    /** Picks the first store to collect at; the order's button then shows. */
    private void pickStore() {
        click(find(R.id.etAddress));
        runUntil(() -> find(R.id.btnSelect) != null, 30);
        click(find(R.id.btnSelect));
        // The order button shows only once a store is chosen.
        runUntil(() -> find(R.id.btnProcess) != null, 30);
    }

    /** Orders with the password and waits for the store's address on the order's page. */
    private void order() {
        click(find(R.id.btnProcess));
        enterPassword("secret56");
        runUntil(() -> find(R.id.btnOrder) != null, 30);
        click(find(R.id.btnOrder));
        // The order's page is recognised by the store's address on it.
        runUntil(() -> findText("6 Example Road, #01-06, Sample City 000006") != null, 30);
    }

    /** Back from the order to the exchange screen, whose Status lists the user's orders. */
    private ListView openStatus() {
        activity.onBackPressed();
        runUntil(() -> find(R.id.edFrom) != null, 30);
        click(find(R.id.tvStatus));
        // The list must hold more than one row, since tests read the first order at position 1.
        runUntil(() -> shownHeaderList() != null && shownHeaderList().getCount() > 1, 30);
        return shownHeaderList();
    }

    @Test
    public void picksACurrencyConvertsAndPaysTheTotalShown() throws Exception {
        NewUserLogin user = openExchange("81220001", 500);
        // The fee is the transaction_fee of the first entry in the money_exchange block, taken as
        // a percent: the tests use amount * fee / 100.
        double fee = call(user, "service/fee", "").getAsJsonObject("result").getAsJsonObject("money_exchange")
                .getAsJsonArray("fee").get(0).getAsJsonObject().get("transaction_fee").getAsDouble();
        click(find(R.id.LLTopCurrency));
        // The currency picker opens as a popup, and its list is found in the latest popup window.
        ListView list = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        runUntil(() -> list.getAdapter() != null, 30);
        // Only pairs from the wallet's currency: a pair from another is charged to the wallet as if in its own.
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertTrue(((TextView) list.getAdapter().getView(i, null, list)).getText().toString().startsWith("SGD \u2192 "));
        String pair = "SGD \u2192 THB ", text = "";
        int row = -1;
        while (!text.startsWith(pair)) text = ((TextView) list.getAdapter().getView(++row, null, list)).getText().toString();
        // The rate is the text after the pair with commas removed, so "SGD → THB 1,026.40" gives
        // 1026.4.
        double rate = Double.parseDouble(text.substring(pair.length()).replace(",", ""));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        runUntil(() -> "THB".contentEquals(((TextView) find(R.id.tvToCurrency)).getText()), 30);
        for (int amount : new int[]{100, 40}) {
            typeAmount(String.valueOf(amount));
            // The amount to collect is rounded down: at a rate of 26.37, 40 gives 1054.8 and shows
            // 1054.
            assertEquals(Math.floor(amount * rate), shown(R.id.edTO), 0.001);
            assertEquals(amount, shown(R.id.tvSubTotal), 0.001);
            assertEquals(amount * fee / 100, shown(R.id.tvFee), 0.001);
            // With a fee of 2, an amount of 100 gives a fee of 2 and a total payable of 102.
            assertEquals(amount * (1 + fee / 100), shown(R.id.tvTotalPayable), 0.001);
        }
        typeAmount("41"); // its fee comes to a fraction of a cent: the total shown and the one charged are in cents
        pickStore();
        // The total is read before ordering so the charge can be compared with it.
        double total = shown(R.id.tvTotalPayable);
        String collect = "THB " + ((TextView) find(R.id.edTO)).getText();
        order();
        assertEquals("", ((TextView) find(R.id.tvRemarks)).getText().toString());
        // The wallet must fall by exactly the total shown, to within 0.001.
        assertEquals(500 - total, balance(user), 0.001);
        ListView orders = openStatus();
        // The first order's alias is the currency and amount to collect.
        assertEquals(collect, ((TextView) orders.getAdapter().getView(1, null, orders).findViewById(R.id.tvAlias)).getText().toString());
    }

    @Test
    public void aSearchTypedWhileTheRatesLoadThenListsThem() throws Exception {
        openExchange("81220004", 500);
        find(R.id.LLTopCurrency).performClick(); // the picker asks for the rates as it opens
        View picker = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) picker.findViewById(R.id.edSearchCurrency)).setText("THB");
        ListView list = picker.findViewById(R.id.lv);
        runUntil(() -> list.getAdapter() != null, 30);
        // Once the rates come, the typed search still leaves rows in the list.
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void theAmountToCollectTypedInGivesTheAmountToPay() throws Exception {
        openExchange("81220003", 500);
        runUntil(() -> ((Spinner) activity.findViewById(R.id.spPaymentMode)).getSelectedItem() != null, 30);
        EditText to = (EditText) find(R.id.edTO);
        // Typing the amount to collect and then done must fill in the amount to pay.
        to.setText("1000");
        to.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(((TextView) find(R.id.edFrom)).length() > 0);
        assertTrue(shown(R.id.edFrom) > 0);
        // The subtotal equals the amount to pay worked out from it.
        assertEquals(shown(R.id.edFrom), shown(R.id.tvSubTotal), 0.001);
    }

    @Test
    public void asksForAStoreBeforeOrderingThenACounterOrderIsCancelledFromStatus() throws Exception {
        openExchange("81220002", 500);
        typeAmount("100");
        // Ordering with no store picked brings up the store prompt.
        click(find(R.id.btnProcess));
        assertNotNull(dialogText(activity.getString(R.string.please_select_a_store_for_collection)));
        // The prompt's neutral button closes it.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        ((Spinner) find(R.id.spPaymentMode)).setSelection(1); // paid at the counter: the order waits, and can be cancelled from Status
        pickStore();
        order();
        ListView orders = openStatus();
        // Clicks the first order's cancel icon.
        click(orders.getAdapter().getView(1, null, orders).findViewById(R.id.ivCancel));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)); // the PIN given for the order is still fresh: no prompt
        runUntil(() -> dialogText("Your request has been cancelled.") != null, 30);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL)); // its OK reloads the list
        // Waits until, after the reload, the first order's status reads as cancelled.
        runUntil(() -> shownHeaderList() != null && shownHeaderList().getCount() > 1 && activity.getString(R.string.cancelled).contentEquals(
                ((TextView) shownHeaderList().getAdapter().getView(1, null, shownHeaderList()).findViewById(R.id.tvStatus)).getText()), 30);
    }
}
