package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.activity.SuperMainActivity;
import com.obnomex.slide.userapp.fragment.home.invest.InvestAmountFragment;
import com.obnomex.slide.userapp.fragment.home.invest.MockReturnsFragment;
import com.obnomex.slide.userapp.fragment.home.investlisting.adapter.CurrencyListAdapter;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.userapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.userapp.model.investor.ReturnsGroup;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;
import com.obnomex.slide.userapp.model.paymentmode.PaymentModeList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Investing from the home menu: a listing of the stand-in, its returns and fee, paid from the wallet, then under my investments. */
public class InvestJobsTest extends JobsTestBase {

    @Test
    public void aListingPaidFromTheWalletIsListedUnderMyInvestmentsWithItsSchedule() throws Exception {
        NewUserLogin ivy = openInvest("81110001", 150);
        // 2500 of Bakery Expansion's 10000 is raised: its funding bar fills a quarter of the bar's span (the screen less 20dp).
        assertEquals((AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 20)) / 4, inRow("Bakery Expansion", R.id.tvSelect).getWidth());
        // Its term is the twelve months its returns are paid over.
        assertEquals("12 months", ((TextView) inRow("Bakery Expansion", R.id.tvLoanTerm)).getText().toString());
        // Ivy has verified her identity (photos and details sent as the KYC screen does), so paying asks for no KYC.
        for (String upload : new String[]{"id/front/upload", "id/back/upload", "selfie/upload"}) call(ivy, upload, "file=id.jpg");
        call(ivy, "submit/kyc", "host_identity_number=S1234567A&full_name=Ivy%20Ng&dob=1990-01-01");
        click(inRow("Bakery Expansion", R.id.btnInvest));
        // The amount's list steps by 50 from the minimum of 100; the user looks up 150 and picks it, opens the list again
        // while its quote comes, looks up 200 in it and, once the quote of 150 is shown, picks 200.
        waitFor(() -> findContaining("102.00") != null && ((AutoCompleteTextView) find(R.id.edInvestAmount)).getAdapter() != null);
        assertTrue(((TextView) find(R.id.tvSubTotal)).getText().toString().endsWith("100.00"));
        assertTrue(((TextView) find(R.id.tvAdminFee)).getText().toString().endsWith("2.00"));
        find(R.id.edInvestAmount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View first = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) first.findViewById(R.id.etSearch)).setText("150.00");
        ListView steps = first.findViewById(R.id.lv);
        steps.performItemClick(steps.getAdapter().getView(0, null, steps), 0, 0);
        find(R.id.edInvestAmount).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etSearch)).setText("200.00");
        ListView amounts = popup.findViewById(R.id.lv);
        waitFor(() -> "200.00".equals(amounts.getItemAtPosition(0)) && ((TextView) find(R.id.tvSubTotal)).getText().toString().endsWith(" 150.00") && loadingDone());
        amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
        // With the fee of 2.00, 202.00 is more than the wallet's 150: the user goes to top up, 150 lands (and is kept
        // in the session as the home screen keeps a balance), and back on the payment screen 200 is still picked.
        waitFor(() -> findContaining("202.00") != null && find(R.id.btnTopUp) != null);
        assertNull("short of 202.00: Top up, no slide", find(R.id.splSlide));
        click(find(R.id.btnTopUp));
        waitFor(() -> find(R.id.actAmount) != null);
        fund(ivy, 150);
        SessionHelper.getInstance(activity).saveEwalletBalance(new Gson().fromJson(call(ivy, "ewallet/balance", ""), EwalletBalance.class));
        activity.onBackPressed();
        waitFor(() -> findContaining("202.00") != null && find(R.id.splSlide) != null && find(R.id.btnTopUp) == null);
        assertEquals("E-Wallet", ((Spinner) find(R.id.spPaymentMode)).getSelectedItem());
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etPassword)).setText("secret12");
        click(password.getButton(DialogInterface.BUTTON_POSITIVE));
        // Paid: the payment screen gives way to the investment's receipt, which the user leaves.
        waitFor(() -> find(R.id.splSlide) == null);
        waitFor(() -> findText("Investment") != null && findContaining("Bakery Expansion") != null);
        assertEquals(98, balance(ivy), 0);
        activity.onBackPressed();
        waitFor(() -> findText(activity.getString(R.string.my_investments)) != null);
        click(findText(activity.getString(R.string.my_investments)));
        waitFor(() -> findText(activity.getString(R.string.fundraising)) != null);
        click(findText(activity.getString(R.string.fundraising)));
        waitFor(() -> inRow("Bakery Expansion", R.id.LLExcepted) != null);
        click(inRow("Bakery Expansion", R.id.LLExcepted));
        // Twelve monthly returns of 200 at 1.5 %: 16.67 of principal and 3.00 of interest, each month under its due date.
        waitFor(() -> findContaining("19.67") != null);
        assertTrue(((TextView) find(R.id.tv_time)).getText().toString().matches("\\d\\d \\w{3}\n\\d{4}"));
        assertTrue(findText("SGD 3.00") != null);
    }

    @Test
    public void anUnverifiedInvestorWhoPaysIsSentToTheInvestorsKycForm() throws Exception {
        openInvest("81110005", 150);
        click(inRow("Bakery Expansion", R.id.btnInvest));
        waitFor(() -> findContaining("102.00") != null && find(R.id.RLSlide) != null);
        ((com.sqisland.android.sliding_pane_layout.a_2) find(R.id.splSlide)).b();
        AlertDialog password = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etPassword)).setText("secret12");
        click(password.getButton(DialogInterface.BUTTON_POSITIVE));
        // KYC has not verified her: the payment stops and the investor's KYC form opens with its bank fields, the banks
        // of her wallet's country loaded, and no message over it.
        waitFor(() -> find(R.id.splSlide) == null && find(R.id.actBankName) != null && "Singapore".contentEquals(((TextView) find(R.id.actBankCountry)).getText()));
        assertEquals(password, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aSearchThatMatchesNoLoanFindsNoInvestment() throws Exception {
        openInvest("81110002", 0);
        type(R.id.etSearch, "Tea Shop");
        ((EditText) find(R.id.etSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> findText("You have no investment at the moment") != null);
    }

    @Test
    public void theAmountScreenShowsTheReturnsAndStepsFromTheMinimumUpToWhatTheLoanNeeds() throws Exception {
        logInWithLists("81110003");
        InvestAmountFragment amount = new InvestAmountFragment();
        amount.setLoanId("LN1");
        amount.setLoanOrganizerId("ORG1");
        amount.setInvestAmount(7500);
        ((SuperMainActivity) activity).pushFragment(amount);
        // 100 (the minimum) over 12 months at 1.5 % a month: 18.00 of interest, 9.83 a month.
        waitFor(() -> findContaining("1.50%") != null && findContaining("18.00") != null && findContaining("9.83") != null);
        CurrencyListAdapter steps = (CurrencyListAdapter) ((AutoCompleteTextView) find(R.id.edInvestAmount)).getAdapter();
        assertEquals("100.00", steps.getStringAt(0));
        assertEquals("150.00", steps.getStringAt(1));
        assertEquals("7500.00", steps.getStringAt(steps.getCount() - 1));
        assertEquals(149, steps.getCount());
    }

    @Test
    public void theMockReturnsScreenShowsFiveSampleMonthsWithTheFourthCurrent() {
        launch();
        ((SuperMainActivity) activity).pushFragment(new MockReturnsFragment());
        waitFor(() -> find(R.id.expendlv) != null);
        ExpandableListAdapter months = ((ExpandableListView) find(R.id.expendlv)).getExpandableListAdapter();
        // Five months and the total row.
        assertEquals(6, months.getGroupCount());
        StringBuilder right = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            right.append(((ReturnsGroup) months.getGroup(i)).getTvRight());
            assertEquals(i == 3, ((ReturnsGroup) months.getGroup(i)).isCurrent());
            assertEquals(5, months.getChildrenCount(i));
        }
        assertEquals("01267", right.toString());
    }

    /** Logs a user in with this much in the wallet, starts the app and opens Invest from the home menu. */
    private NewUserLogin openInvest(String mobile, double balance) throws Exception {
        NewUserLogin user = logIn("Ivy Ng", "65", mobile, "secret12");
        if (balance > 0) fund(user, balance);
        launch();
        openMenu(activity.getString(R.string.invest));
        waitFor(() -> findContaining("Bakery Expansion") != null);
        return user;
    }

    /** Logs in, starts the app and keeps the lists the screens read as the home screen does. */
    private NewUserLogin logInWithLists(String mobile) throws Exception {
        NewUserLogin user = logIn("Ivy Ng", "65", mobile, "secret12");
        launch();
        SessionHelper session = SessionHelper.getInstance(activity);
        Gson gson = new Gson();
        session.saveCountryCurrency(gson.fromJson(call(user, "country/currency", ""), CountryCurrency.class));
        session.saveEwalletBalance(gson.fromJson(call(user, "ewallet/balance", ""), EwalletBalance.class));
        session.savePaymentModes(gson.fromJson(call(user, "payment/mode", ""), PaymentModeList.class));
        return user;
    }

    /** The view with this id in the row that shows the text. */
    private View inRow(String text, int id) {
        for (View v = findContaining(text); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = v.findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    private TextView findContaining(String text) {
        return findIn(activity.getWindow().getDecorView().getRootView(), text);
    }

    private static TextView findIn(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
