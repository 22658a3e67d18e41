/*
 * Runs overseas remittance end to end against the test server. openLanding prepares each account
 * with a 500 balance, identity uploads, KYC and optionally a saved recipient, then opens Send
 * money up to the country screen. search prices an amount, and payTo and pay carry an offer
 * through recipient choice, confirmation and OTP to the status dialog. The tests then check the
 * server's records through call and the screens through texts, sentList and partners, which read
 * views from adapters or from the laid-out tree.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.welvevik.countryflagsdemo.Country;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import slide.server.BackendServer;

/** Overseas remittance from the home menu: the stand-in's partners for a country and amount in the chosen order, one priced, paid and its status and receipt shown; a new recipient and bank account added on the screens, picked, confirmed and paid into. */
public class MultiRemitJobsTest extends JobsTestBase {

    /**
     * Before launch, each login gets the three uploads and then submit/kyc. With savedRecipient,
     * Budi in Indonesia is added as well, and he is the tile 1 the payment test picks.
     */
    private NewUserLogin openLanding(String mobile, boolean savedRecipient) throws Exception {
        NewUserLogin login = logIn("Remit Sender", "65", mobile, "secret12");
        fund(login, 500);
        for (String upload : new String[]{"id/front/upload", "id/back/upload", "selfie/upload"}) call(login, upload, "file=id.jpg");
        call(login, "submit/kyc", "host_identity_number=S1234567A&full_name=Remit%20Sender&dob=1990-01-01&id_type=NRIC&nationality=Singaporean&host_address=1%20Main%20Street");
        if (savedRecipient) call(login, "add/recipient", "alias=Budi&full_name=Budi%20Santoso&dialing_code=62&mobile_number=81234567&residing_country_code=ID"
                + "&nationality=3&relationship_to_sender=2&remittance_purpose=1&payment_code=CA1&recipient_type=non_member");
        launch();
        openMenu(activity.getString(R.string.Send_money));
        waitFor(() -> find(R.id.btnGotIt) != null);
        click(find(R.id.btnGotIt));
        // The landing is ready once country_name has text.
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
            // Each name is kept once, so a partner listing several offers counts once.
            if (name != null && !names.contains(name.getText().toString())) names.add(name.getText().toString());
        }
        return names;
    }

    /** The shown list of remittances sent, once it has one. */
    private ListView sentList() {
        return sentList(activity.getWindow().getDecorView());
    }

    private static ListView sentList(View view) {
        // Searches depth first for a shown HeaderListView with more than one row, so that row 1,
        // which the tests click, exists; null until then.
        if (view instanceof HeaderListView && view.isShown()
                && ((HeaderListView) view).getListView().getCount() > 1) return ((HeaderListView) view).getListView();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = sentList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The texts a list's rows show, row by row. */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) collect(list.getAdapter().getView(i, null, list), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Empty texts are skipped, so a label is followed by its value: indexOf("Subtotal") + 1 is
        // the amount beside it.
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }

    @Test
    public void partnersForAnAmountAreListedBestValueFirst() throws Exception {
        openLanding("81240001", true);
        search("100");
        click(find(R.id.tvSorted));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn3));
        // The order expected after choosing Best value matches IDR received per SGD paid: Swift
        // 1,138,500 / 102 ≈ 11,162, Harbour 11,155 and Slide 1,150,000 / 105 ≈ 10,952.
        waitFor(() -> "Best value".equals(((TextView) find(R.id.tvSorted)).getText().toString()));
        // 100 SGD: Swift 102.00 for 11385 IDR a dollar, Harbour 100.00 for 11155, Slide 105.00 for 11500
        assertEquals(List.of("Swift Remit", "Harbour Transfer", "Slide Remittance"), partners());
        // Six services are found but partners holds three names, because it keeps each name once.
        assertEquals("6 remittance services found", ((TextView) find(R.id.tvResult)).getText().toString());
        // Tapping the amount again to change it empties it and takes away the offers priced for 100.
        touch(find(R.id.edtFromAmount));
        assertEquals(List.of(), partners());
    }

    @Test
    public void theBestValuePartnerIsChosenPricedAndPaidFromTheWallet() throws Exception {
        NewUserLogin login = openLanding("81240003", true);
        search("100");
        // Tile 1 is the saved recipient Budi, whose name later shows in the sent list.
        payTo(find(R.id.llRoot), 1);
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        assertEquals("Swift Remit", ((TextView) find(R.id.tvselectedName)).getText().toString());
        assertEquals("Instant", ((TextView) find(R.id.tvEstDelivery)).getText().toString());
        assertEquals("1.00 SGD : 11,385.0000 IDR", ((TextView) find(R.id.tvExchangeRate)).getText().toString());
        // 100 SGD at 11,385 gives 1,138,500 IDR, and adding the 2.00 fee to the 100 makes the
        // 102.00 total.
        assertEquals("1,138,500.00 IDR", ((TextView) find(R.id.tvReceivesAmount)).getText().toString());
        assertEquals("2.00 SGD", ((TextView) find(R.id.tvServiceFee)).getText().toString());
        assertEquals("102.00 SGD", ((TextView) find(R.id.tvTotal)).getText().toString());
        Dialog status = pay("6581240003");
        // The 500 funded minus 102 leaves 398; an exception from balance counts as not yet.
        waitFor(() -> { try { return balance(login) == 398; } catch (Exception e) { return false; } });
        assertTrue(call(login, "transaction/list", "").toString().contains("-102"));
        click(status.findViewById(R.id.btnFindStore));
        waitFor(() -> sentList() != null);
        ListView sent = sentList();
        assertTrue(texts(sent).containsAll(List.of("Processing", "Budi", "IDR 1,138,500.00")));
        // The first remit/status/list entry is this order, the only one this account has made.
        String remitId = call(login, "remit/status/list", "").getAsJsonArray("result").get(0).getAsJsonObject().get("remittanceID").getAsString();
        assertTrue(texts(sent).stream().anyMatch(t -> t.endsWith(remitId))); // its receipt number
        sent.performItemClick(sent.getAdapter().getView(1, null, sent), 1, 1);
        waitFor(() -> find(R.id.listv) != null && ((ListView) find(R.id.listv)).getCount() > 0);
        List<String> receipt = texts((ListView) find(R.id.listv));
        assertEquals("SGD 100.00", receipt.get(receipt.indexOf("Subtotal") + 1));
        assertEquals("SGD 102.00", receipt.get(receipt.indexOf("Totalpayable") + 1));
        // No receipt text may contain "null", so every field the receipt shows must be filled.
        assertEquals(List.of(), receipt.stream().filter(t -> t.contains("null")).toList());
        assertTrue(receipt.toString(), receipt.stream().anyMatch(t -> t.contains("\nSlide account ID: " + login.getResult().getUser().getAccountID() + "\n"))); // the sender's account, labelled
    }

    /** The offer's Pay, then the recipient tile at this place. */
    private void payTo(View offer, int tile) {
        click(offer);
        waitFor(() -> find(R.id.llPay) != null);
        click(find(R.id.llPay));
        // More tiles than the index are awaited, since getChildAt reads only laid-out tiles.
        waitFor(() -> find(R.id.gvReci) != null && ((GridView) find(R.id.gvReci)).getCount() > tile);
        click(((GridView) find(R.id.gvReci)).getChildAt(tile).findViewById(R.id.imgAvatar));
    }

    /** Slides to pay on the confirm page, agrees, enters the OTP sent to this number and returns the dialog that tells the order is in. */
    private Dialog pay(String mobile) {
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        // The first dialog, holding tvInfo, is agreed to with its positive button, and then the
        // OTP dialog follows.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvInfo) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.etOTP)).setText(BackendServer.getOtp(mobile));
        click(otp.findViewById(R.id.btnSubmit));
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnFindStore) != null);
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.send_overseas_order_has_been_submitted), ((TextView) status.findViewById(R.id.tvDescription)).getText().toString());
        return status;
    }

    /** The partners' offer row that collects by this mode. */
    private View offer(String mode) {
        ViewGroup list = (ViewGroup) find(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++)
            if (mode.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvColMode)).getText().toString())) return list.getChildAt(i);
        throw new AssertionError("No offer by " + mode);
    }

    /** Searches the list a drop-down field pops up for this option and picks it. */
    private void choose(int field, String option) {
        // The screen's lists load behind a spinner that covers it: the user taps once it is gone.
        waitFor(() -> loadingDone());
        // ACTION_UP at 0,0 opens the field's pop-up, and its etSearch then filters the list.
        find(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etSearch)).setText(option);
        ListView list = listIn(popup);
        // Exactly one row must remain, so the option must match one entry only; that row is then
        // picked.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
    }

    private static ListView listIn(View view) {
        // Returns the first ListView found depth first, or null.
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aRecipientAndBankAccountAddedOnTheScreensArePaidInto() throws Exception {
        NewUserLogin login = openLanding("81240004", false);
        search("100");
        // With no saved recipient, tile 0 leads to the recipient list with fabAddRecipient.
        payTo(offer("Bank Account").findViewById(R.id.llRoot), 0);
        waitFor(() -> find(R.id.fabAddRecipient) != null);
        click(find(R.id.fabAddRecipient));
        waitFor(() -> find(R.id.etAlias) != null && ((Spinner) find(R.id.spinner2)).getCount() > 0 && ((Spinner) find(R.id.spinner2)).getSelectedView() != null);
        assertEquals("ID", ((Country) ((Spinner) find(R.id.spinner2)).getSelectedItem()).getCountryCode()); // the country sent to
        assertTrue("its flag shows", ((android.widget.ImageView) ((Spinner) find(R.id.spinner2)).getSelectedView().findViewById(R.id.image)).getDrawable() != null);
        type(R.id.etAlias, "Sari");
        type(R.id.etFullName, "Sari Dewi");
        type(R.id.etMobileNo, "81239876");
        click(find(R.id.etResidentialAddress));
        waitFor(() -> find(R.id.etIDAddress) != null);
        choose(R.id.etIDCountry, "Indonesia");
        type(R.id.etIDAddress, "5 Jalan Melati");
        type(R.id.etIDProvince, "Jakarta");
        type(R.id.etIDCity, "Jakarta");
        type(R.id.etIDPostalcode, "10110");
        click(find(R.id.btnDone));
        waitFor(() -> find(R.id.actNationality) != null);
        choose(R.id.actNationality, "Indonesian");
        choose(R.id.actRelationship, "Family");
        choose(R.id.actPurpose, "Family support");
        click(find(R.id.btnAdd));
        waitFor(() -> find(R.id.etAccountNo) != null);
        choose(R.id.actBankName, "Bank Central Asia");
        type(R.id.etAccountNo, "1234567890");
        type(R.id.etAccountHolderName, "Sari Dewi");
        click(find(R.id.btnSubmit));
        waitFor(() -> find(R.id.fabAddBankAccount) != null);
        // With no saved recipient, entry 0 of recipient/list is Sari.
        JsonObject sari = call(login, "recipient/list", "").getAsJsonArray("result").get(0).getAsJsonObject();
        assertEquals("Sari Dewi", sari.get("full_name").getAsString().trim());
        assertEquals("ID", sari.get("residing_country_code").getAsString());
        // collection_info's option is a JSON string inside the JSON, so it is parsed again; here
        // the account key is account_no, while the order's record below uses bank_account.
        JsonObject account = JsonParser.parseString(sari.getAsJsonArray("collection_info").get(0).getAsJsonObject().get("option").getAsString()).getAsJsonObject();
        assertEquals("BCA", account.get("bank_code").getAsString());
        assertEquals("1234567890", account.get("account_no").getAsString());
        ListView accounts = (ListView) find(R.id.lv);
        // Only the account just added is listed.
        waitFor(() -> accounts.getCount() == 1);
        View row = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("Bank Central Asia 1234567890", ((TextView) row.findViewById(R.id.tvRecipientNameAndAddressDetails)).getText().toString());
        accounts.performItemClick(row, 0, 0);
        waitFor(() -> find(R.id.tvTotal) != null && ((TextView) find(R.id.tvTotal)).length() > 0);
        click(pay("6581240004").findViewById(R.id.btnFindStore));
        waitFor(() -> sentList() != null);
        sentList().performItemClick(sentList().getAdapter().getView(1, null, sentList()), 1, 1);
        waitFor(() -> find(R.id.listv) != null && ((ListView) find(R.id.listv)).getCount() > 0);
        assertTrue(texts((ListView) find(R.id.listv)).stream().anyMatch(t -> t.contains("******7890"))); // the receipt names the account paid into
        // The order's transactionID opens its history detail, whose recipient collectionInfo holds
        // the account paid into.
        String sent = call(login, "remit/status/list", "").getAsJsonArray("result").get(0).getAsJsonObject().get("transactionID").getAsString();
        JsonObject collection = call(login, "transaction/history/detail", "transactionID=" + sent).getAsJsonObject("result")
                .getAsJsonObject("remittance").getAsJsonObject("recipient").getAsJsonObject("collectionInfo");
        JsonObject paidTo = JsonParser.parseString(collection.get("option").getAsString()).getAsJsonObject();
        assertEquals("BCA", paidTo.get("bank_code").getAsString());
        assertEquals("1234567890", paidTo.get("bank_account").getAsString());
    }

    @Test
    public void theNewRecipientScreenLeftBeforeItsCountriesComeGoesBackToTheRecipients() throws Exception {
        openLanding("81240005", false);
        search("100");
        payTo(find(R.id.llRoot), 0);
        waitFor(() -> find(R.id.fabAddRecipient) != null);
        // The back press runs inside the first lambda, and the second checks that the recipient
        // list with fabAddRecipient is shown again.
        beforeTheServerAnswers(() -> {
            click(find(R.id.fabAddRecipient));
            waitFor(() -> find(R.id.etAlias) != null);
            activity.onBackPressed();
        }, () -> find(R.id.fabAddRecipient) != null);
    }

    @Test
    public void aSearchWithoutAnAmountIsRefused() throws Exception {
        openLanding("81240002", true);
        // No amount is typed, so the search is refused with the alert read below.
        click(find(R.id.btnSearch));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.please_enter_the_amount), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
