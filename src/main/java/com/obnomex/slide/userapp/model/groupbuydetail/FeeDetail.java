package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeeDetail {

    @SerializedName("fee")
    @Expose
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
