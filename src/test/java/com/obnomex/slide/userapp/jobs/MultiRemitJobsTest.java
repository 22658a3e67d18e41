package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import slide.server.BackendServer;

/** Overseas remittance from the home menu: the stand-in's partners for a country and amount in the chosen order, one priced and paid. */
public class MultiRemitJobsTest extends JobsTestBase {

    private NewUserLogin openLanding(String mobile) throws Exception {
        NewUserLogin login = logIn("Remit Sender", "65", mobile, "secret12");
        topUp(login, 500);
        for (String upload : new String[]{"id/front/upload", "id/back/upload", "selfie/upload"}) call(login, upload, "file=id.jpg");
        call(login, "submit/kyc", "host_identity_number=S1234567A&full_name=Remit%20Sender&dob=1990-01-01");
        call(login, "add/recipient", "alias=Budi&full_name=Budi%20Santoso&dialing_code=62&mobile_number=81234567&residing_country_code=ID"
                + "&nationality=3&relationship_to_sender=2&remittance_purpose=1&payment_code=CA1&recipient_type=non_member");
        launch();
        openMenu(activity.getString(R.string.Send_money));
        waitFor(() -> find(R.id.btnGotIt) != null);
        click(find(R.id.btnGotIt));
        waitFor(() -> find(R.id.country_name) != null && ((TextView) find(R.id.country_name)).length() > 0);
        return login;
    }

    private void search(String amount) {
        type(R.id.edtFromAmount, amount);
        click(find(R.id.btnSearch));
        waitFor(() -> find(R.id.tvName) != null);
    }

    private List<String> partners() {
        List<String> names = new ArrayList<>();
        ViewGroup list = (ViewGroup) find(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && !names.contains(name.getText().toString())) names.add(name.getText().toString());
        }
        return names;
    }

    @Test
    public void partnersForAnAmountAreListedBestValueFirst() throws Exception {
        openLanding("81240001");
        search("100");
        click(find(R.id.tvSorted));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn3));
        waitFor(() -> "Best value".equals(((TextView) find(R.id.tvSorted)).getText().toString()));
        // 100 SGD: Swift 102.00 for 11385 IDR a dollar, Harbour 100.00 for 11155, Slide 105.00 for 11500
        assertEquals(List.of("Swift Remit", "Harbour Transfer", "Slide Remittance"), partners());
    }

    @Test
    public void theBestValuePartnerIsChosenPricedAndPaidFromTheWallet() throws Exception {
        NewUserLogin login = openLanding("81240003");
        search("100");
        click(find(R.id.llRoot));
        waitFor(() -> find(R.id.llPay) != null);
        click(find(R.id.llPay));
        waitFor(() -> find(R.id.gvReci) != null && ((GridView) find(R.id.gvReci)).getCount() > 1);
        click(((GridView) find(R.id.gvReci)).getChildAt(1).findViewById(R.id.imgAvatar));
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        assertEquals("Swift Remit", ((TextView) find(R.id.tvselectedName)).getText().toString());
        assertEquals("1.00 SGD : 11,385.0000 IDR", ((TextView) find(R.id.tvExchangeRate)).getText().toString());
        assertEquals("1,138,500.00 IDR", ((TextView) find(R.id.tvReceivesAmount)).getText().toString());
        assertEquals("2.00 SGD", ((TextView) find(R.id.tvServiceFee)).getText().toString());
        assertEquals("102.00 SGD", ((TextView) find(R.id.tvTotal)).getText().toString());
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvInfo) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(BackendServer.getOtp("6581240003"));
        click(otp.findViewById(R.id.btnSubmit));
        waitFor(() -> { try { return balance(login) == 398; } catch (Exception e) { return false; } });
        assertTrue(call(login, "transaction/list", "").toString().contains("-102"));
    }

    @Test
    public void aSearchWithoutAnAmountIsRefused() throws Exception {
        openLanding("81240002");
        click(find(R.id.btnSearch));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.please_enter_the_amount), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
