/*
 * Holds one e-wallet's balance and settings as Gson decodes them from JSON. Only balance and
 * deposit are numeric types. The limits, the credit line, the minimum balance, and the active and
 * default flags all stay as strings. Any comparison, such as balance against minBalance or a
 * cash-out amount against cashOutLimit, therefore needs the string parsed first, and a parse
 * failure is the caller's to handle. The getters and setters do no conversion or validation.
 */
package com.obnomex.slide.userapp.model.ewalletbalance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable{

    private static final long serialVersionUID = 8106126701566182544L;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    /**
     * A string rather than a boolean, so callers compare the exact text the JSON sends. The same
     * holds for isDefault.
     */
    @SerializedName("is_active")
    @Expose
    private String isActive;

    /**
     * The cash-in, cash-out, deposit limits, credit line and min balance are all strings; for
     * example, a limit arriving as a JSON number 500 is kept as the text "500" by Gson's string
     * adapter.
     */
    @SerializedName("cash_in_limit")
    @Expose
    private String cashInLimit;

    @SerializedName("cash_out_limit")
    @Expose
    private String cashOutLimit;

    @SerializedName("credit_line")
    @Expose
    private String creditLine;

    @SerializedName("min_balance")
    @Expose
    private String minBalance;

    @SerializedName("deposit_limit")
    @Expose
    private String depositLimit;

    /**
     * Decoded as a double, so values such as 0.1 are stored as the nearest binary fraction. A
     * missing key leaves it at 0.
     */
    @SerializedName("balance")
    @Expose
    private double balance;

    /**
     * Decoded with Gson's int adapter, which rejects a fractional JSON number such as 1.5 with a
     * JsonSyntaxException. A missing key leaves it at 0.
     */
    @SerializedName("deposit")
    @Expose
    private int deposit;

    @SerializedName("is_default")
    @Expose
    private String isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getCashInLimit() {
        return cashInLimit;
    }

    public void setCashInLimit(String cashInLimit) {
        this.cashInLimit = cashInLimit;
    }

    public String getCashOutLimit() {
        return cashOutLimit;
    }

    public void setCashOutLimit(String cashOutLimit) {
        this.cashOutLimit = cashOutLimit;
    }

    public String getCreditLine() {
        return creditLine;
    }

    public void setCreditLine(String creditLine) {
        this.creditLine = creditLine;
    }

    public String getMinBalance() {
        return minBalance;
    }

    public void setMinBalance(String minBalance) {
        this.minBalance = minBalance;
    }

    public String getDepositLimit() {
        return depositLimit;
    }

    public void setDepositLimit(String depositLimit) {
        this.depositLimit = depositLimit;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }


}
