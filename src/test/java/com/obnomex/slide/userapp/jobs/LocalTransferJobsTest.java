/*
 * Drives the local-transfer flow on screen against the test server: each test logs in its own
 * mobile number, opens Local Transfer from the home menu and waits for views by id. The shared pay
 * helper fills the amount page, confirms with the password dialog and returns the total the page
 * showed. The third test checks that total against both wallets' balances and the receipt. The
 * other two check that an empty alias is rejected and that leaving the add-recipient screen early
 * returns to the Local Transfer screen.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Local transfer from the home menu: a new recipient is added and paid twice (the second time as a saved recipient), a new recipient needs a name, and its screen left before its countries come goes back. */
public class LocalTransferJobsTest extends JobsTestBase {

    @Test
    public void aNewRecipientWithoutANameIsRefused() throws Exception {
        logIn("Local Adder", "65", "81230003", "secret12");
        launch();
        openMenu(activity.getString(R.string.local_transfer));
        waitFor(() -> find(R.id.LLEnterPhone) != null);
        click(find(R.id.LLEnterPhone));
        waitFor(() -> find(R.id.etAlias) != null);
        // Only the number is typed and etAlias stays empty, which is what the error read below
        // depends on.
        type(R.id.etMobileNo, "81230001");
        click(find(R.id.btnAdd));
        assertEquals("This field is required", String.valueOf(((EditText) find(R.id.etAlias)).getError()));
    }

    @Test
    public void theNewRecipientScreenLeftBeforeItsCountriesComeGoesBackToLocalTransfer() throws Exception {
        logIn("Local Leaver", "65", "81230004", "secret12");
        launch();
        openMenu(activity.getString(R.string.local_transfer));
        waitFor(() -> find(R.id.LLEnterPhone) != null);
        beforeTheServerAnswers(() -> {
            click(find(R.id.LLEnterPhone));
            waitFor(() -> find(R.id.etAlias) != null);
            // The back press runs inside the first lambda, and the second lambda is the check that
            // LLEnterPhone, the Local Transfer entry, is shown again.
            activity.onBackPressed();
        }, () -> find(R.id.LLEnterPhone) != null);
    }

    @Test
    public void sendsTwoAmountsToANewRecipient() throws Exception {
        // The friend is registered first so that 81230020, typed below as the recipient, belongs
        // to an account whose balance can be read; fund is never called for it, so at the end it
        // holds exactly first + second.
        NewUserLogin friend = logIn("Friend Ong", "65", "81230020", "secret12");
        NewUserLogin login = logIn("Local Newcomer", "65", "81230021", "secret12");
        // Both payments come out of the 100 funded here: with totals of, say, 20.00 and 30.00, the
        // sender ends at 50.00.
        fund(login, 100);
        launch();
        openMenu(activity.getString(R.string.local_transfer));
        // The remittance services load under the screen's loading view; the amount page reads them.
        waitFor(() -> find(R.id.LLEnterPhone) != null && loadingDone());
        click(find(R.id.LLEnterPhone));
        waitFor(() -> find(R.id.etAlias) != null);
        type(R.id.etAlias, "Ong");
        type(R.id.etMobileNo, "81230020");
        click(find(R.id.btnAdd));
        double first = pay("20");
        assertEquals(100 - first, balance(login), 0.001);
        // The success page's receipt shows the total paid; back from it is the home page.
        click(find(R.id.btnReceipt));
        waitFor(() -> find(R.id.listv) != null && ((ListView) find(R.id.listv)).getCount() > 0);
        ListView receipt = (ListView) find(R.id.listv);
        // Row 0 is built from the adapter and its amount is compared with the total pay returned,
        // formatted to two places: a total of 20.0 must read "SGD 20.00".
        assertEquals(String.format("SGD %.2f", first), ((TextView) receipt.getAdapter().getView(0, null, receipt).findViewById(R.id.tvAmount)).getText().toString());
        activity.onBackPressed();
        openMenu(activity.getString(R.string.local_transfer));
        waitFor(() -> find(R.id.gvReci) != null && ((GridView) find(R.id.gvReci)).getCount() > 0);
        GridView recipients = (GridView) find(R.id.gvReci);
        // The recipient saved by the first payment is tile 0; its view is built from the adapter
        // rather than taken from the laid-out grid, and its avatar is clicked.
        click(recipients.getAdapter().getView(0, null, recipients).findViewById(R.id.llAvatar));
        double second = pay("30");
        assertEquals(100 - first - second, balance(login), 0.001);
        assertEquals(first + second, balance(friend), 0.001);
    }

    /** Types the amount on the amount page, slides to pay with the password; the total it showed. */
    private double pay(String amount) {
        // The amount is typed only once the currency code reads SGD, so the page has finished
        // setting itself up.
        waitFor(() -> find(R.id.etFromAmount) != null && "SGD".equals(((TextView) find(R.id.etFromCurrencyCode)).getText().toString()));
        type(R.id.etFromAmount, amount);
        // tvTotal is parsed only once it ends with " SGD", so the replace below leaves a number:
        // "20.00 SGD" becomes 20.0.
        waitFor(() -> ((TextView) find(R.id.tvTotal)).getText().toString().endsWith(" SGD") && find(R.id.splSlide) != null);
        double total = Double.parseDouble(((TextView) find(R.id.tvTotal)).getText().toString().replace(" SGD", ""));
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        // The password prompt is taken as the most recent dialog Robolectric recorded after the
        // slide.
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etPassword)).setText("secret12");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(R.id.tvSuccMess) != null && ((TextView) find(R.id.tvSuccMess)).length() > 0);
        // The message spells the typed amount followed by ".00", so amount must be a whole number
        // such as "20". The name is Ong for both payments, the alias typed in the test.
        assertEquals("You have successfully sent SGD " + amount + ".00 to Ong", ((TextView) find(R.id.tvSuccMess)).getText().toString());
        return total;
    }
}
