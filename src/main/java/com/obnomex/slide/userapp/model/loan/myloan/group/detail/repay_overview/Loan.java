package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Every amount here is a String, not a number. Callers must parse loanAmount, paidAmount and the
 * others before doing arithmetic, and must handle null or unparseable text. Statement keeps its
 * amounts as double instead.
 */
public class Loan {
    @a_2
    @c_2(a = "id")
    private String id;

    /**
     * This is a separate field from id, read from its own key. Do not merge the two.
     */
    @a_2
    @c_2(a = "loanID")
    private String loanID;

    @a_2
    @c_2(a = "loan_alias")
    private String loanAlias;

    @a_2
    @c_2(a = "country_currency_code")
    private String countryCurrencyCode;

    @a_2
    @c_2(a = "loan_amount")
    private String loanAmount;

    @a_2
    @c_2(a = "actual_loan_amount")
    private String actualLoanAmount;

    @a_2
    @c_2(a = "repayment_amount")
    private String repaymentAmount;

    @a_2
    @c_2(a = "fundraised_amount")
    private String fundraisedAmount;

    @a_2
    @c_2(a = "paid_amount")
    private String paidAmount;

    /**
     * status and statusName are stored side by side, and nothing here checks one against the
     * other.
     */
    @a_2
    @c_2(a = "status")
    private String status;

    @a_2
    @c_2(a = "status_name")
    private String statusName;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanID() {
        return loanID;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public String getLoanAlias() {
        return loanAlias;
    }

    public void setLoanAlias(String loanAlias) {
        this.loanAlias = loanAlias;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }


    public String getActualLoanAmount() {
        return actualLoanAmount;
    }

    public void setActualLoanAmount(String actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    public String getFundraisedAmount() {
        return fundraisedAmount;
    }

    public void setFundraisedAmount(String fundraisedAmount) {
        this.fundraisedAmount = fundraisedAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

}
