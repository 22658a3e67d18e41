package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {

    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    @SerializedName("total_payment_mode_fee")
    @Expose
    private Double totalPaymentModeFee;

    public String getPaymentCode() {
        return paymentCode;
    }

    public Double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }
}
