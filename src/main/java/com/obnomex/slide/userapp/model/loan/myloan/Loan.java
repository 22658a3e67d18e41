/*
 * Receipt-side loan record bundling a loan, a borrower, a receipt number and a Request.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class Loan {

    private LoanBean loan;

    /**
     * Typed as LoanReceipt's nested LoanBorrower, which declares only a deposit string.
     */
    private LoanReceipt.ResultBean.LoanBean.LoanBorrower loan_borrower;

    private String receipt_no;

    private Request request;

    public LoanBean getLoan() {
        return loan;
    }

    public LoanReceipt.ResultBean.LoanBean.LoanBorrower getLoan_borrower() {
        return loan_borrower;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public Request getRequest() {
        return request;
    }
}
