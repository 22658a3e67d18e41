/*
 * Maps the payment_mode key onto a list of PaymentMode entries through @SerializedName; the list
 * is null when the key is absent.
 */
package com.obnomex.slide.userapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductFee {

    @SerializedName("payment_mode")
    @Expose
    private List<PaymentMode> paymentMode;

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }
}
