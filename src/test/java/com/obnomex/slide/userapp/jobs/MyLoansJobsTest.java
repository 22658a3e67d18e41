package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.R;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;
import com.obnomex.slide.userapp.model.newuserlogin.NewUserLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Repaying a loan from my loans, and the rules the screens rest on: where each group borrower stands, and how paid amounts are shown. */
@RunWith(RobolectricTestRunner.class)
public class MyLoansJobsTest extends JobsBase {

    /** The loan the stand-in holds is repaid from the wallet: the receipt shows the payment, the balance falls, the loan's statement lists it. */
    @Test
    public void aHeldLoanIsRepaidFromTheWalletAndTheStatementListsIt() throws Exception {
        NewUserLogin login = logIn("Mei Ling", "65", "92345201", "secret12");
        fund(login, 500);
        launch();
        openMenu(activity.getString(R.string.business_loan));
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        click(find(R.id.btnPay));
        runUntil(() -> find(R.id.tvOutstandingAmount) != null && ((TextView) find(R.id.tvOutstandingAmount)).length() > 0, 30);
        assertEquals("186.67", ((TextView) find(R.id.tvAmount)).getText().toString());
        slide();
        runUntil(() -> find(R.id.tvTransactionID) != null
                && ((TextView) find(R.id.tvTransactionID)).getText().toString().contains("TRX"), 30);
        assertEquals("SGD 186.67", ((TextView) find(R.id.tvAmount)).getText().toString());
        assertEquals(313.33, balance(login), 0.001);
        activity.onBackPressed();
        runUntil(() -> findText("My loan") != null, 30);
        click(findText("My loan"));
        runUntil(() -> find(R.id.btnPay) != null, 30);
        click(find(R.id.containt) != null ? find(R.id.containt) : find(R.id.container));
        runUntil(() -> find(R.id.btnStatuement) != null, 30);
        click(find(R.id.btnStatuement));
        runUntil(() -> find(R.id.headerListView) != null && ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView().getCount() > 1, 30);
        android.widget.ListView statement = ((com.applidium.headerlistview.HeaderListView) find(R.id.headerListView)).getListView();
        android.view.View row = statement.getAdapter().getView(1, null, statement);
        assertEquals("-186.67", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());
        assertEquals("Loan Repayment", ((TextView) row.findViewById(R.id.tvTypeTrnx)).getText().toString());
    }

    private static MyApplication.ResultBean.LoanBorrowerBean borrower(String role) {
        return new Gson().fromJson("{\"role\":\"" + role + "\"}", MyApplication.ResultBean.LoanBorrowerBean.class);
    }

    @Test
    public void aGroupsLeaderStandsInTheMiddleWithAssistantLeftAndTreasurerRight() {
        assertEquals(0, AppUtils.getBorrowerPosition(borrower("group_leader")));
        assertEquals(0, AppUtils.getBorrowerPosition(borrower("Leader")));
        assertEquals(1, AppUtils.getBorrowerPosition(borrower("assistant_leader")));
        assertEquals(2, AppUtils.getBorrowerPosition(borrower("treasurer")));
        assertEquals(3, AppUtils.getBorrowerPosition(borrower("member")));
        assertEquals(4, AppUtils.getBorrowerPosition(borrower("borrower")));
    }

    @Test
    public void aPaidAmountKeepsItsCentsOnlyWhenItHasAny() {
        assertEquals(0.25, AppUtils.decimalPart(12.25), 1e-9);
        assertEquals(0.0, AppUtils.decimalPart(300.0), 1e-9);
        assertEquals(2, AppUtils.fractionDigits(12.25));
        assertEquals(0, AppUtils.fractionDigits(12.0));
    }

    @Test
    public void anAmountSentAsTextIsShownAsANumberAndOtherTextAsItIs() {
        assertEquals(AppUtils.formatAmount(null, 1234.5), AppUtils.formatAmount(null, "1234.5"));
        assertEquals("n/a", AppUtils.formatAmount(null, "n/a"));
    }
}
