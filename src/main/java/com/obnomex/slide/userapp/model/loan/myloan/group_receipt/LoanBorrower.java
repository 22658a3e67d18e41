/*
 * Describes one borrower inside a group receipt: a name, an id, currency and payment codes, the
 * same three double amounts as GroupReceipt, and a nested Repayment holding the fee breakdown.
 * Gson fills one instance from each item of the loan_borrowers array, matching each field by its
 * @SerializedName key.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group_receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {

    @SerializedName(value = "full_name")
    @Expose
    private String fullName;

    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;

    @SerializedName(value = "amount")
    @Expose
    private double amount;

    /**
     * toAmount and displayRate are kept exactly as sent. Nothing here relates them to amount, and
     * each reads 0.0 when its key is absent.
     */
    @SerializedName(value = "to_amount")
    @Expose
    private double toAmount;

    @SerializedName(value = "display_rate")
    @Expose
    private double displayRate;

    /**
     * This is null when the repayment key is missing, so callers must check getRepayment before
     * reading interest, principal or fee parts.
     */
    @SerializedName(value = "repayment")
    @Expose
    private Repayment repayment;

    /**
     * This is declared as a String. Gson's string handling also accepts a JSON number here and
     * stores its text.
     */
    @SerializedName(value = "loan_borrower_id")
    @Expose
    private String loanBorrowerId;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getToAmount() {
        return toAmount;
    }

    public void setToAmount(double toAmount) {
        this.toAmount = toAmount;
    }

    public double getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(double displayRate) {
        this.displayRate = displayRate;
    }

    public Repayment getRepayment() {
        return repayment;
    }

    public void setRepayment(Repayment repayment) {
        this.repayment = repayment;
    }

    public String getLoanBorrowerId() {
        return loanBorrowerId;
    }

    public void setLoanBorrowerId(String loanBorrowerId) {
        this.loanBorrowerId = loanBorrowerId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
