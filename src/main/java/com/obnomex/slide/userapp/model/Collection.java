/*
 * Holds a name, an image resource id, a CashOutPaymentMode, a checkbill PaymentMode and a
 * topupchannel PaymentMode, plus selected and teller flags. The setters store values as given, and
 * nothing here requires that only one payment mode is set.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.checkbill.PaymentMode;
import com.obnomex.slide.userapp.model.remittanceconfig.CashOutPaymentMode;

public class Collection {

    public static final String OBJ_NAME = "Collection";

    private String name;
    private int imgResourceId;
    private CashOutPaymentMode cashOutMode;

    /**
     * Starts false; only setIsSelected changes it, and isSelected reads it.
     */
    private boolean isSelected = false;
    private PaymentMode paymentMode;
    /**
     * Written with its full package name because the checkbill PaymentMode above already uses the
     * short name.
     */
    private com.obnomex.slide.userapp.model.topupchannel.PaymentMode paymentModeTopUp;
    private boolean isForTeller = false;

    public boolean isForTeller() {
        return isForTeller;
    }

    /**
     * The setter drops the is prefix of the field, following the usual boolean accessor pattern.
     */
    public void setForTeller(boolean forTeller) {
        isForTeller = forTeller;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public void setImgResourceId(int imgResourceId) {
        this.imgResourceId = imgResourceId;
    }

    public CashOutPaymentMode getCashOutMode() {
        return cashOutMode;
    }

    public void setCashOutMode(CashOutPaymentMode cashOutMode) {
        this.cashOutMode = cashOutMode;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public com.obnomex.slide.userapp.model.topupchannel.PaymentMode getPaymentModeTopUp() {
        return paymentModeTopUp;
    }

    public void setPaymentModeTopUp(com.obnomex.slide.userapp.model.topupchannel.PaymentMode paymentModeTopUp) {
        this.paymentModeTopUp = paymentModeTopUp;
    }
}
