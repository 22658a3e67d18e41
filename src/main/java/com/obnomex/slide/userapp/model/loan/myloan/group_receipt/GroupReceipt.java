/*
 * Holds a group repayment receipt as Gson reads it from JSON: a top-level currency code, a payment
 * code and three double amounts, plus a list of per-borrower entries of this package's
 * LoanBorrower type, each of which nests a Repayment breakdown. Each field is bound to a
 * snake_case key by @SerializedName. @Expose only has an effect when the Gson instance is built to
 * exclude fields that lack it. The accessors only read or replace fields.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group_receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupReceipt {

    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;

    /**
     * A response without an amount key leaves 0.0 here, so a zero cannot be told apart from a
     * missing value. The same holds for to_amount and display_rate.
     */
    @SerializedName(value = "amount")
    @Expose
    private double amount;

    @SerializedName(value = "to_amount")
    @Expose
    private double toAmount;

    @SerializedName(value = "display_rate")
    @Expose
    private double displayRate;

    /**
     * This stays null, not an empty list, when the JSON has no loan_borrowers key, so any loop
     * over getLoanBorrowers must check for null first.
     */
    @SerializedName(value = "loan_borrowers")
    @Expose
    private List<LoanBorrower> loanBorrowers = null;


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

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    /**
     * This stores the caller's list reference as it is, so later changes to that list show through
     * getLoanBorrowers.
     */
    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

}
