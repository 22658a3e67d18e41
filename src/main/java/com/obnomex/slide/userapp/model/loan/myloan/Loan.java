package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {

    @SerializedName("loan")
    @Expose
    private LoanBean loan;

    @SerializedName("loan_borrower")
    @Expose
    private LoanReceipt.ResultBean.LoanBean.LoanBorrower loan_borrower;

    @SerializedName("receipt_no")
    @Expose
    private String receipt_no;

    @SerializedName("request")
    @Expose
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
