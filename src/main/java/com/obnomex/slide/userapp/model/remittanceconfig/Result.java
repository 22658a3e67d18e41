package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Both payment mode lists start empty, but their setters accept null. The getters return the lists
 * themselves rather than copies.
 */
public class Result {

    @c_2(a = "cash_in_fee")
    @a_2
    private CashInFee cashInFee;

    /**
     * Typed Object, unlike cashInFee, so check its runtime type before use.
     */
    @c_2(a = "cash_out_fee")
    @a_2
    private Object cashOutFee;

    @c_2(a = "cash_in_payment_mode")
    @a_2
    private List<CashInPaymentMode> cashInPaymentMode = new ArrayList<>();

    @c_2(a = "cash_out_payment_mode")
    @a_2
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
