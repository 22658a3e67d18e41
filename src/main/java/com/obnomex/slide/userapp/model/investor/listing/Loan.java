/*
 * Carries the loan object of a listing Result as Gson reads it. Each field is bound to one JSON
 * key by @SerializedName, and @Expose marks every field for inclusion when Gson is built to honour
 * only exposed fields. Amounts, flags, terms and periods arrive as strings, so callers must parse
 * them before any arithmetic or comparison. Fields typed Object take whatever JSON shape arrives.
 * The getters and setters only read and write fields, with no checks or conversion.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Loan {
    /**
     * Bound to the key id, separate from loanID below; the two are read from different keys and
     * nothing here ties them together.
     */
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "loan_alias")
    private String loanAlias;
    /**
     * Timestamps are kept as raw strings; no date parsing happens here, so format handling falls
     * to whoever reads them.
     */
    @Expose
    @SerializedName(value = "created_at")
    private String createdAt;
    @Expose
    @SerializedName(value = "created_by")
    private String createdBy;
    @Expose
    @SerializedName(value = "updated_at")
    private String updatedAt;
    /**
     * Declared Object, so Gson fills it with whatever shape the JSON holds: a String for text, a
     * Double for any number, a Boolean, a map for an object, a list for an array, or null when the
     * key is absent or null.
     */
    @Expose
    @SerializedName(value = "updated_by")
    private Object updatedBy;
    /**
     * Read from the key loanID, which is written in camel case unlike the other keys of this
     * class.
     */
    @Expose
    @SerializedName(value = "loanID")
    private String loanID;
    /**
     * Money values are strings; Gson's string adapter also accepts a bare JSON number and keeps
     * its text, so 1500 and "1500" both end up as "1500".
     */
    @Expose
    @SerializedName(value = "loan_amount")
    private String loanAmount;
    @Expose
    @SerializedName(value = "repayment_amount")
    private String repaymentAmount;
    @Expose
    @SerializedName(value = "paid_amount")
    private String paidAmount;
    @Expose
    @SerializedName(value = "status")
    private String status;
    /**
     * This field and the next three date-like fields are Object rather than String, so a caller
     * must check the runtime type before casting; a null or missing key leaves the field null.
     */
    @Expose
    @SerializedName(value = "disbursed_at")
    private Object disbursedAt;
    @Expose
    @SerializedName(value = "repaid_at")
    private Object repaidAt;
    @Expose
    @SerializedName(value = "statement_due")
    private Object statementDue;
    @Expose
    @SerializedName(value = "payment_due")
    private Object paymentDue;
    /**
     * Flags named is... in this class are strings, apart from isFundraiseSuccessMode, which is an
     * int; compare them as text, not as booleans.
     */
    @Expose
    @SerializedName(value = "is_applied_by_borrower")
    private String isAppliedByBorrower;
    @Expose
    @SerializedName(value = "loan_term")
    private String loanTerm;
    @Expose
    @SerializedName(value = "loan_sector")
    private String loanSector;
    @Expose
    @SerializedName(value = "fundraising_period")
    private String fundraisingPeriod;
    @Expose
    @SerializedName(value = "loan_repayment_type")
    private String loanRepaymentType;
    @Expose
    @SerializedName(value = "loan_charge_cycle")
    private String loanChargeCycle;
    @Expose
    @SerializedName(value = "is_principal_guarantee")
    private String isPrincipalGuarantee;
    @Expose
    @SerializedName(value = "fundraise_type")
    private String fundraiseType;
    /**
     * Unlike the string amounts, a numeric value here arrives as a Double, so 250 becomes 250.0
     * and its text form differs from what loanAmount would hold.
     */
    @Expose
    @SerializedName(value = "fundraised_amount")
    private Object fundraisedAmount;
    /**
     * Primitive int, so a missing key leaves 0 and a JSON null is skipped, which makes an absent
     * value indistinguishable from an explicit 0; a fractional number makes the parse fail.
     */
    @Expose
    @SerializedName(value = "is_fundraise_success_mode")
    private int isFundraiseSuccessMode;
    @Expose
    @SerializedName(value = "country_currency_code")
    private String countryCurrencyCode;
    /**
     * Kept alongside loanAmount under its own key; the class does not relate the two values.
     */
    @Expose
    @SerializedName(value = "actual_loan_amount")
    private String actualLoanAmount;

    public int getIsFundraiseSuccessMode() {
        return isFundraiseSuccessMode;
    }

    /**
     * Setters change fields only in memory; Gson fills fields directly by reflection, not through
     * these methods.
     */
    public void setIsFundraiseSuccessMode(int isFundraiseSuccessMode) {
        this.isFundraiseSuccessMode = isFundraiseSuccessMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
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

    public String getRepaymentAmount() {
        return repaymentAmount;
    }

    public void setRepaymentAmount(String repaymentAmount) {
        this.repaymentAmount = repaymentAmount;
    }

    /**
     * Returns the raw Object as Gson built it; test it with instanceof before treating it as a
     * number or a string.
     */
    public Object getFundraisedAmount() {
        return fundraisedAmount;
    }

    public void setFundraisedAmount(Object fundraisedAmount) {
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

    public Object getDisbursedAt() {
        return disbursedAt;
    }

    public void setDisbursedAt(Object disbursedAt) {
        this.disbursedAt = disbursedAt;
    }

    public Object getRepaidAt() {
        return repaidAt;
    }

    public void setRepaidAt(Object repaidAt) {
        this.repaidAt = repaidAt;
    }

    public Object getStatementDue() {
        return statementDue;
    }

    public void setStatementDue(Object statementDue) {
        this.statementDue = statementDue;
    }

    public Object getPaymentDue() {
        return paymentDue;
    }

    public void setPaymentDue(Object paymentDue) {
        this.paymentDue = paymentDue;
    }

    public String getIsAppliedByBorrower() {
        return isAppliedByBorrower;
    }

    public void setIsAppliedByBorrower(String isAppliedByBorrower) {
        this.isAppliedByBorrower = isAppliedByBorrower;
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    public void setLoanTerm(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

    public String getFundraisingPeriod() {
        return fundraisingPeriod;
    }

    public void setFundraisingPeriod(String fundraisingPeriod) {
        this.fundraisingPeriod = fundraisingPeriod;
    }

    public String getLoanRepaymentType() {
        return loanRepaymentType;
    }

    public void setLoanRepaymentType(String loanRepaymentType) {
        this.loanRepaymentType = loanRepaymentType;
    }

    public String getLoanChargeCycle() {
        return loanChargeCycle;
    }

    public void setLoanChargeCycle(String loanChargeCycle) {
        this.loanChargeCycle = loanChargeCycle;
    }

    public String getIsPrincipalGuarantee() {
        return isPrincipalGuarantee;
    }

    public void setIsPrincipalGuarantee(String isPrincipalGuarantee) {
        this.isPrincipalGuarantee = isPrincipalGuarantee;
    }

    public String getFundraiseType() {
        return fundraiseType;
    }

    public void setFundraiseType(String fundraiseType) {
        this.fundraiseType = fundraiseType;
    }

    public String getActualLoanAmount() {
        return actualLoanAmount;
    }

    public void setActualLoanAmount(String actualLoanAmount) {
        this.actualLoanAmount = actualLoanAmount;
    }
}
