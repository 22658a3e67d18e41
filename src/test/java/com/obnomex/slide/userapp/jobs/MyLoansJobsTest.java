package com.obnomex.slide.userapp.jobs;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obnomex.slide.userapp.helper.AppUtils;
import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules my loans' screens rest on: where each group borrower stands, and how paid amounts are shown. */
@RunWith(RobolectricTestRunner.class)
public class MyLoansJobsTest {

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
