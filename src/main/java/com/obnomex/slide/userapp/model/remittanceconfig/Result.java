/*
 * Top-level result of a remittance config response: Gson fills the cash-in fee object and both
 * payment-mode lists from their JSON keys, and callers walk the two lists.
 */
package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    @SerializedName("cash_in_fee")
    @Expose
    private CashInFee cashInFee;

    /**
     * Typed Object, while cash_in_fee has its own CashInFee type, so any JSON value here stays in
     * Gson's generic form and needs a type check before use.
     */
    @SerializedName("cash_out_fee")
    @Expose
    private Object cashOutFee;

    /**
     * Both lists start empty, so an absent key still yields an empty list for loops, but a JSON
     * null replaces the list with null.
     */
    @SerializedName("cash_in_payment_mode")
    @Expose
    private List<CashInPaymentMode> cashInPaymentMode = new ArrayList<>();

    @SerializedName("cash_out_payment_mode")
    @Expose
    private List<CashOutPaymentMode> cashOutPaymentMode = new ArrayList<>();

    public CashInFee getCashInFee() {
        return cashInFee;
    }

    public void setCashInFee(CashInFee cashInFee) {
        this.cashInFee = cashInFee;
    }

    public List<CashInPaymentMode> getCashInPaymentMode() {
        return cashInPaymentMode;
    }

    public void setCashInPaymentMode(List<CashInPaymentMode> cashInPaymentMode) {
        this.cashInPaymentMode = cashInPaymentMode;
    }

    public Object getCashOutFee() {
        return cashOutFee;
    }

    public void setCashOutFee(Object cashOutFee) {
        this.cashOutFee = cashOutFee;
    }

    public List<CashOutPaymentMode> getCashOutPaymentMode() {
        return cashOutPaymentMode;
    }

    public void setCashOutPaymentMode(List<CashOutPaymentMode> cashOutPaymentMode) {
        this.cashOutPaymentMode = cashOutPaymentMode;
    }
}
