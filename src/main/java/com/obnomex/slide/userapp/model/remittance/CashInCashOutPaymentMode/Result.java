package com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.ArrayList;

/**
 * Both payment-mode lists start empty, so a response without them still yields empty lists; id
 * stays null until set.
 */
public class Result {

    @a_2
    @c_2(a = "id")
    private String id;
    @a_2
    @c_2(a = "cash_in_payment_mode")
    private ArrayList<CashInPaymentMode> cashInPaymentMode = new ArrayList<>();
    @a_2
    @c_2(a = "cash_out_payment_mode")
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
