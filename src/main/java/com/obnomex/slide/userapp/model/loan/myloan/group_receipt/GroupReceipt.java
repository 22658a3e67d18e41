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

    @SerializedName(value = "amount")
    @Expose
    private int amount;

    @SerializedName(value = "to_amount")
    @Expose
    private int toAmount;

    @SerializedName(value = "display_rate")
    @Expose
    private int displayRate;

    /**
     * Stays null when the response has no "loan_borrowers" key, so check it before iterating. An
     * empty JSON array gives an empty list instead.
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

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getToAmount() {
        return toAmount;
    }

    public void setToAmount(int toAmount) {
        this.toAmount = toAmount;
    }

    public int getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(int displayRate) {
        this.displayRate = displayRate;
    }

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

}
