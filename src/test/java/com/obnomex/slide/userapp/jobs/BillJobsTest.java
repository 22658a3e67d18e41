package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import slide.server.BackendServer;

/** Bill payment from the home menu: a known account is checked, paid from the wallet and receipted; an unknown one is refused. */
public class BillJobsTest extends JobsTestBase {

    private void checkBill(String account) {
        openMenu(activity.getString(R.string.slide_prepaid_or_bills));
        waitFor(() -> find(R.id.gv) != null && ((GridView) find(R.id.gv)).getCount() > 0 && find(R.id.spinner2) != null);
        GridView billers = (GridView) find(R.id.gv);
        billers.performItemClick(billers.getAdapter().getView(0, null, billers), 0, 0);
        waitFor(() -> find(R.id.etID) != null);
        type(R.id.etID, account);
        waitFor(() -> find(R.id.RLButton) != null);
        click(find(R.id.RLButton));
    }

    @Test
    public void paysAKnownAccountsBillFromTheWallet() throws Exception {
        NewUserLogin login = logIn("Bill Payer", "65", "81234567", "secret12");
        topUp(login, 100);
        launch();
        checkBill("1234567890");
        waitFor(() -> find(R.id.splSlide) != null);
        assertEquals("Bal 100.00 SGD", ((TextView) find(R.id.tvBalance)).getText().toString());
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        waitFor(() -> find(R.id.tvTrxId) != null);
        assertTrue(((TextView) find(R.id.tvTrxId)).getText().toString().contains("TRX"));
        assertTrue(balance(login) < 100);
    }

    @Test
    public void anUnknownAccountGetsTheBillersMessage() throws Exception {
        logIn("Bill Checker", "65", "81234568", "secret12");
        launch();
        checkBill("5555555555");
        // The country list answers twice (cached, then the server's), so the screen may show
        // another dialog first: the biller's message is looked for among those shown.
        String message = "No bill was found for account 5555555555.";
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }

    @Test
    public void theBillsScreenLeftBeforeItsCountriesComeGoesBackToTheHomeMenu() throws Exception {
        logIn("Bill Leaver", "65", "81234569", "secret12");
        launch();
        String bills = activity.getString(R.string.slide_prepaid_or_bills);
        waitFor(() -> findText(bills) != null);
        synchronized (BackendServer.class) { // a slow network: the stand-in answers once the user has left
            openMenu(bills);
            waitFor(() -> find(R.id.spinner2) != null);
            activity.onBackPressed();
        }
        long answered = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > answered && findText(bills) != null);
    }
}
