/*
 * Robolectric tests that drive the loan screens from the home menu and check a few pure AppUtils
 * helpers. Most UI tests log a user in through the base class, may fund the wallet or call the
 * server API directly, launch the activity, and then walk to "My loan", waiting with runUntil
 * after each tap because the screens fill asynchronously. The group-loan tests share
 * openGroupLoan, which taps the row holding the loan's title, and shown, which waits until that
 * loan's page is back; holds searches a view tree for exact text. The last three tests start no
 * activity and only pass values to AppUtils.
 */
package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.helper.SessionHelper;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Repaying a loan from my loans, and the rules the screens rest on: where each group borrower stands, and how paid amounts are shown. */
@RunWith(RobolectricTestRunner.class)
public class MyLoansJobsTest extends JobsBase {

    /** The loan the stand-in holds is repaid from the wallet: the receipt shows the payment, the balance falls, the loan's statement lists it. */
    @Test
    public void aHeldLoanIsRepaidFromTheWalletAndTheStatementListsIt() throws Exception {
        NewUserLogin login = logIn("Mei Ling", "65", "92345201", "secret12");
        // The wallet gets 500, so after the 186.67 repayment the balance check expects 500 −
        // 186.67 = 313.33.
        fund(login, 500);
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        click(find(R.id.linearLayout)); // what paying late means
        // The wait needs the dialog to be showing as well as existing, because getLatestDialog can
        // still return a dialog that is already dismissed.
        runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30);
        assertEquals("Repaying late", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnLate));
        click(find(R.id.btnPay));
        // The pay screen is ready only when the outstanding amount is filled and the payment-mode
        // spinner has an adapter; reading tvAmount earlier could see it empty.
        runUntil(() -> find(R.id.tvOutstandingAmount) != null && ((TextView) find(R.id.tvOutstandingAmount)).length() > 0
                && ((android.widget.Spinner) find(R.id.spPaymentMode)).getAdapter() != null, 30);
        // The same tvAmount id appears on the pay screen without a currency and on the receipt
        // with the "SGD " prefix, so which screen is up decides the expected text.
        assertEquals("186.67", ((TextView) find(R.id.tvAmount)).getText().toString());
        slide();
        // The receipt is recognised by a transaction id that contains "TRX".
        runUntil(() -> find(R.id.tvTransactionID) != null
                && ((TextView) find(R.id.tvTransactionID)).getText().toString().contains("TRX"), 30);
        assertEquals("SGD 186.67", ((TextView) find(R.id.tvAmount)).getText().toString());
        assertEquals(313.33, balance(login), 0.001);
        // Back returns to the loan list, and the loan is opened again to reach its statement.
        activity.onBackPressed();
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        // The row's tap target is looked up as containt first and container otherwise, so either
        // layout of the row works.
        click(find(R.id.containt) != null ? find(R.id.containt) : find(R.id.container));
        runUntil(() -> find(R.id.tvloan_name) != null && ((TextView) find(R.id.tvloan_name)).length() > 0, 30);
        click(find(R.id.btnStatuement));
        // The first transaction is read at position 1, after the list's header, so the wait needs
        // more than one item; getView builds that row even when it is off screen.
        runUntil(() -> find(R.id.headerListView) != null && ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView().getCount() > 1, 30);
        android.widget.ListView statement = ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView();
        android.view.View row = statement.getAdapter().getView(1, null, statement);
        // A repayment is listed as a negative value.
        assertEquals("-186.67", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        assertEquals("Loan Repayment", ((TextView) row.findViewById(R.id.tvTypeTrnx)).getText().toString());
    }

    /** A repayment brings the receipt alone: no popup shows the user's id and the payment data that was sent. */
    @Test
    public void aRepaymentShowsNoPopupOfWhatItSent() throws Exception {
        NewUserLogin login = logIn("Siew Lan Tan", "65", "92345204", "secret12");
        fund(login, 500);
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        click(find(R.id.btnPay));
        runUntil(() -> find(R.id.tvOutstandingAmount) != null && ((TextView) find(R.id.tvOutstandingAmount)).length() > 0
                && ((android.widget.Spinner) find(R.id.spPaymentMode)).getAdapter() != null, 30);
        slide();
        runUntil(() -> find(R.id.tvTransactionID) != null
                && ((TextView) find(R.id.tvTransactionID)).getText().toString().contains("TRX"), 30);
        // Any dialog holding the text payment_code would fail this check.
        assertNull(dialogText("payment_code"));
    }

    /** A statement shorter than a page lists its repayment once: reaching its end asks for no further page. */
    @Test
    public void aShortStatementListsItsRepaymentOnceAtItsEnd() throws Exception {
        NewUserLogin login = logIn("Wei Jie Lim", "65", "92345202", "secret12");
        fund(login, 100);
        // Picks a loan whose object has no "members" key; if several qualify the last one wins,
        // and if none does the request is built with the text "null".
        String loanId = null;
        for (com.google.gson.JsonElement l : call(login, "my/application/list", "").getAsJsonArray("result"))
            if (!l.getAsJsonObject().getAsJsonObject("loan").has("members")) loanId = l.getAsJsonObject().getAsJsonObject("loan").get("id").getAsString();
        // Repaid through the API before launch, so the statement holds exactly one repayment when
        // it opens.
        call(login, "repayment", "loan_id=" + loanId + "&amount=50");
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        click(find(R.id.containt) != null ? find(R.id.containt) : find(R.id.container));
        runUntil(() -> find(R.id.tvloan_name) != null && ((TextView) find(R.id.tvloan_name)).length() > 0, 30);
        click(find(R.id.btnStatuement));
        runUntil(() -> find(R.id.headerListView) != null && ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView().getCount() > 1, 30);
        ListView statement = ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView();
        // Building the last row is what brings the list to its end; the wait then needs the spb
        // view gone and loading finished, and the count must still be 2, the header plus the one
        // repayment.
        statement.getAdapter().getView(statement.getCount() - 1, null, statement);
        runUntil(() -> find(R.id.spb) == null && loadingDone(), 30);
        assertEquals(2, ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView().getCount());
    }

    /** On a slow phone the user leaves a loan's repayment schedule before it has read the saved session: the loan's page comes back and stays. */
    @Test
    public void leavingTheRepaymentScheduleBeforeItIsFilledGoesBackToTheLoan() throws Exception {
        logIn("Kumar Pillai", "65", "92345203", "secret12");
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        click(find(R.id.containt) != null ? find(R.id.containt) : find(R.id.container));
        // loadingDone is part of the wait, so no load of the loan page is still running when the
        // lock is taken.
        runUntil(() -> find(R.id.tvloan_name) != null && ((TextView) find(R.id.tvloan_name)).length() > 0 && loadingDone(), 30);
        // The session is read off the main thread through SessionHelper.getInstance, which waits while this holds its lock.
        synchronized (SessionHelper.class) {
            // With the lock held, the schedule opens (tvloan_name gone, tv_repaid shown) but
            // cannot read the session, so Back comes before it is filled.
            click(find(R.id.repayment_schedule));
            runUntil(() -> find(R.id.tvloan_name) == null && find(R.id.tv_repaid) != null, 30);
            activity.onBackPressed();
            runUntil(() -> find(R.id.tvloan_name) != null, 30);
        }
        // The cast relies on AsyncTask's default pool being a ThreadPoolExecutor; its active and
        // queued counts show when the blocked session read has finished.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Only after the pool and the main looper are idle does the check count: the loan page
        // must still show its name then, so a late schedule task has not replaced it.
        runUntil(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()
                && ((TextView) find(R.id.tvloan_name)).length() > 0 && loadingDone(), 30);
    }

    /** Opens, from the home menu through my loans, the group loan the stand-in holds for the user. */
    private void openGroupLoan(String name, String mobile) throws Exception {
        logIn(name, "65", mobile, "secret12");
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        // Waits for more than one loan, so the list holds the group loan alongside the others.
        runUntil(() -> find(R.id.lv_loan) != null && ((ListView) find(R.id.lv_loan)).getCount() > 1, 30);
        ListView loans = (ListView) find(R.id.lv_loan);
        // Each row is built through the adapter; any row holding the title has its containt view
        // clicked, so if two rows matched both would be clicked.
        for (int i = 0; i < loans.getCount(); i++) {
            View row = loans.getAdapter().getView(i, null, loans);
            if (holds(row, "Farm equipment loan")) click(row.findViewById(R.id.containt));
        }
        shown();
    }

    /** Waits until the loan's page has its detail. */
    private void shown() {
        // Compares the name as well as the view, so a page of another loan does not end the wait.
        runUntil(() -> find(R.id.tvloan_name) != null && "Farm equipment loan".equals(text(R.id.tvloan_name)), 30);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; contentEquals
     * compares characters, so a styled CharSequence still matches, and the first hit returns true.
     */
    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Throws if the id is absent or is not a TextView, so call it only after a wait has found the
     * view.
     */
    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The group loan's Pay asks each borrower's due this month; its schedule sums the month over the three, and shows a picked borrower's own. */
    @Test
    public void theGroupLoanAsksEachBorrowersDueAndItsScheduleSumsThem() throws Exception {
        openGroupLoan("Nurul Huda", "92345301");
        click(find(R.id.btnPay));
        // More than two laid-out children are needed because getChildAt(2) is edited below.
        runUntil(() -> find(R.id.btnConfirm) != null && ((ListView) find(R.id.elv)).getChildCount() > 2, 30);
        ListView dues = (ListView) find(R.id.elv);
        // The adapter builds a copy of row 2 to read its texts, while the typing goes to the
        // attached child at index 2; the two agree only while the list is scrolled to the top.
        View siti = dues.getAdapter().getView(2, null, dues);
        assertTrue(holds(siti, "Siti Rahman") && holds(siti, "28.00"));
        // Tapped, 50 typed over her 28.00 and the keyboard put away with Back: her amount is held to her due.
        TextView paid = dues.getChildAt(2).findViewById(R.id.etActual);
        touch(paid);
        paid.setText("50");
        // The Back key before the IME acts as the keyboard closing, which caps the typed 50 at her
        // due and formats it as "SGD 28.00".
        paid.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("SGD 28.00", paid.getText().toString());
        activity.onBackPressed();
        shown();
        click(find(R.id.repayment_schedule));
        runUntil(() -> find(R.id.expendlv) != null && ((ExpandableListView) find(R.id.expendlv)).getExpandableListAdapter() != null, 30);
        // The schedule's group outstanding for the month is 84.00.
        assertEquals("84.00", text(R.id.tvGroupOutStandingPayment));
        ExpandableListView schedule = (ExpandableListView) find(R.id.expendlv);
        View month = schedule.getExpandableListAdapter().getGroupView(1, false, null, schedule);
        // The due date of month row 1 must be two digits, a three-letter month and a four-digit
        // year, followed by a bracketed note.
        assertTrue(((TextView) month.findViewById(R.id.tvDueDate)).getText().toString().matches("\\d\\d \\w{3} \\d{4} \\(.+\\)"));
        // The borrower picker is the lv inside ddvBorrowers; position 2 picks the third borrower.
        ListView borrowers = find(R.id.ddvBorrowers).findViewById(R.id.lv);
        borrowers.performItemClick(borrowers.getAdapter().getView(2, null, borrowers), 2, 2);
        runUntil(() -> "Ah Kow Tan".equals(text(R.id.tvMember)), 30);
        // Only the prefix is checked, so the decimal part of that borrower's outstanding does not
        // matter.
        assertTrue(text(R.id.tv_outstanding).startsWith("SGD 560"));
    }

    /** A borrower's due emptied digit by digit counts as nothing: the field shows zero and the confirmed total leaves it out. */
    @Test
    public void anEmptiedDueCountsAsNothingInTheConfirmedTotal() throws Exception {
        openGroupLoan("Zainab Yusof", "92345305");
        click(find(R.id.btnPay));
        runUntil(() -> find(R.id.btnConfirm) != null && ((ListView) find(R.id.elv)).getChildCount() > 2, 30);
        TextView paid = ((ListView) find(R.id.elv)).getChildAt(2).findViewById(R.id.etActual);
        touch(paid);
        // Setting "2" and then "" takes the field from one digit to empty, as deleting by hand
        // does.
        paid.setText("2");
        paid.setText("");
        paid.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("SGD 0.00", paid.getText().toString());
        click(find(R.id.btnConfirm));
        runUntil(() -> find(R.id.tv_total) != null && text(R.id.tv_total).length() > 0, 30);
        // The confirmed total is 112.00 with the emptied row counted as zero.
        assertEquals("SGD 112.00", text(R.id.tvAmount));
    }

    /** The group's dues, confirmed, open the payment screen with the month's due date. */
    @Test
    public void theGroupsConfirmedDuesArePaidByTheirDueDate() throws Exception {
        openGroupLoan("Aisyah Omar", "92345304");
        click(find(R.id.btnPay));
        runUntil(() -> find(R.id.btnConfirm) != null && ((ListView) find(R.id.elv)).getChildCount() > 2, 30);
        click(find(R.id.btnConfirm));
        runUntil(() -> find(R.id.tvDueOn) != null, 30);
        // The due date on the payment screen is two digits, a three-letter month and a four-digit
        // year, with no bracketed note.
        assertTrue(text(R.id.tvDueOn).matches("\\d\\d \\w{3} \\d{4}"));
    }

    /** The group's page shows its name, meeting point, total and borrowers; my own row opens my detail. */
    @Test
    public void theGroupsBorrowersAreListedAndMyRowOpensMyDetail() throws Exception {
        openGroupLoan("Farah Aziz", "92345302");
        click(find(R.id.btn_borrowers));
        runUntil(() -> find(R.id.etName) != null && text(R.id.etName).length() > 0, 30);
        assertEquals("Padi Growers", text(R.id.etName));
        assertEquals("12 Jalan Tani, Singapore, Singapore, Singapore 40000", text(R.id.etMeetingPoint));
        assertEquals("1,800.00", text(R.id.tvTotalLoanAmountValue));
        // The borrowers list is searched inside the parent of etName, so the elv found is the one
        // on this screen.
        ListView borrowers = ((View) find(R.id.etName).getParent()).findViewById(R.id.elv);
        assertTrue(holds(borrowers.getAdapter().getView(1, null, borrowers), "Ah Kow Tan"));
        // Row 0 is the logged-in user's own row; tapping it opens that borrower's detail with
        // their own 600.00.
        borrowers.performItemClick(borrowers.getAdapter().getView(0, null, borrowers), 0, 0);
        runUntil(() -> find(R.id.tv_user_name) != null && text(R.id.tv_user_name).length() > 0, 30);
        assertEquals("Farah Aziz", text(R.id.tv_user_name));
        assertEquals("SGD 600.00", text(R.id.tv_amount));
    }

    /** The loan's investors are counted with their countries; its terms show the offer's period and rate, and the disbursement info opens. */
    @Test
    public void theLoansInvestorsAndTermsAreShown() throws Exception {
        openGroupLoan("Hui Min Goh", "92345303");
        click(find(R.id.btn_loan_investors));
        runUntil(() -> find(R.id.tvInvestors) != null && text(R.id.tvInvestors).length() > 0, 30);
        assertEquals("4", text(R.id.tvInvestors));
        assertEquals("3", text(R.id.tvCountries));
        activity.onBackPressed();
        shown();
        click(find(R.id.btn_loan_term));
        runUntil(() -> find(R.id.etLoanPeriod) != null && text(R.id.etLoanPeriod).length() > 0, 30);
        assertEquals("12 months", text(R.id.etLoanPeriod));
        assertEquals("1%", text(R.id.etInterestRate));
        // The disbursement-mode info icon opens a dialog straight away, with no wait.
        click(find(R.id.ivInfoDisbursmentMode));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a borrower with only its role set through Gson, so every other field keeps its
     * default.
     */
    private static MyApplication.ResultBean.LoanBorrowerBean borrower(String role) {
        return new Gson().fromJson("{\"role\":\"" + role + "\"}", MyApplication.ResultBean.LoanBorrowerBean.class);
    }

    /**
     * getBorrowerPosition gives 0 for both "group_leader" and "Leader", 1 for the assistant, 2 for
     * the treasurer, 3 for "member" and 4 for "borrower".
     */
    @Test
    public void aGroupsLeaderStandsInTheMiddleWithAssistantLeftAndTreasurerRight() {
        assertEquals(0, AppUtils.getBorrowerPosition(borrower("group_leader")));
        assertEquals(0, AppUtils.getBorrowerPosition(borrower("Leader")));
        assertEquals(1, AppUtils.getBorrowerPosition(borrower("assistant_leader")));
        assertEquals(2, AppUtils.getBorrowerPosition(borrower("treasurer")));
        assertEquals(3, AppUtils.getBorrowerPosition(borrower("member")));
        assertEquals(4, AppUtils.getBorrowerPosition(borrower("borrower")));
    }

    /**
     * decimalPart returns only the fraction (12.25 gives 0.25), and fractionDigits is 2 for 12.25
     * but 0 for 12.0, so whole amounts get no decimals.
     */
    @Test
    public void aPaidAmountKeepsItsCentsOnlyWhenItHasAny() {
        assertEquals(0.25, AppUtils.decimalPart(12.25), 1e-9);
        assertEquals(0.0, AppUtils.decimalPart(300.0), 1e-9);
        assertEquals(2, AppUtils.fractionDigits(12.25));
        assertEquals(0, AppUtils.fractionDigits(12.0));
    }

    /**
     * A numeric string is formatted exactly as the same number would be, while text that is not a
     * number comes back unchanged; both calls pass null as the first argument.
     */
    @Test
    public void anAmountSentAsTextIsShownAsANumberAndOtherTextAsItIs() {
        assertEquals(AppUtils.formatAmount(null, 1234.5), AppUtils.formatAmount(null, "1234.5"));
        assertEquals("n/a", AppUtils.formatAmount(null, "n/a"));
    }
}
