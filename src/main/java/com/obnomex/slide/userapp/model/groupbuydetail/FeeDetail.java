/*
 * Fee section of a group-buy detail: a list of Fee entries and a list of payment modes reusing the
 * checkbill PaymentMode type.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.checkbill.PaymentMode;

import java.util.List;

public class FeeDetail {

    private List<Fee> fee;

    @SerializedName("payment_mode")
    @Expose
    private List<PaymentMode> paymentMode;

    public List<Fee> getFee() {
        return fee;
    }

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }
}
