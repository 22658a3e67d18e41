/*
 * Holds one loan's summary, which Gson maps from snake_case JSON keys into camelCase fields;
 * Result holds one instance next to its list of Statement objects. Every value is a String, the
 * amounts included, so this class does no parsing or arithmetic. Callers that compare or add
 * amounts must parse them first and must handle null, which any key absent from the JSON leaves
 * behind.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {
    /**
     * Two identifiers are kept apart. id comes from "id" and loanID comes from the key spelled
     * "loanID", which unlike the other keys is not snake_case. Neither is checked for presence.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("loanID")
    private String loanID;

    @Expose
    @SerializedName("loan_alias")
    private String loanAlias;

    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;

    /**
     * Amounts stay as the text that was received, so their decimal places and formatting pass
     * through unchanged, with no floating-point rounding.
     */
    @Expose
    @SerializedName("loan_amount")
    private String loanAmount;

    @Expose
    @SerializedName("actual_loan_amount")
    private String actualLoanAmount;

    @Expose
    @SerializedName("repayment_amount")
    private String repaymentAmount;

    @Expose
    @SerializedName("fundraised_amount")
    private String fundraisedAmount;

    @Expose
    @SerializedName("paid_amount")
    private String paidAmount;

    /**
     * status and statusName come from separate keys, and nothing here keeps them in step, so
     * setting one leaves the other as it was.
     */
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("status_name")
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
