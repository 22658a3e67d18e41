package com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Both payment-mode lists start empty, so a response without them still yields empty lists; id
 * stays null until set.
 */
public class Result {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("cash_in_payment_mode")
    private ArrayList<CashInPaymentMode> cashInPaymentMode = new ArrayList<>();
    @Expose
    @SerializedName("cash_out_payment_mode")
    private ArrayList<CashOutPaymentMode> cashOutPaymentMode = new ArrayList<>();

    /**
     * Returns the live list; adding to it changes this result.
     */
    public ArrayList<CashInPaymentMode> getCashInPaymentMode() {
        return cashInPaymentMode;
    }

    public void setCashInPaymentMode(ArrayList<CashInPaymentMode> cashInPaymentMode) {
        this.cashInPaymentMode = cashInPaymentMode;
    }

    public ArrayList<CashOutPaymentMode> getCashOutPaymentMode() {
        return cashOutPaymentMode;
    }

    public void setCashOutPaymentMode(ArrayList<CashOutPaymentMode> cashOutPaymentMode) {
        this.cashOutPaymentMode = cashOutPaymentMode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
