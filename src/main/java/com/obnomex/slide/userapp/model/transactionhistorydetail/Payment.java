package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName("description1")
    @Expose
    private String description1;

    @SerializedName("description2")
    @Expose
    private String description2;

    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    @SerializedName("payment_mode_name")
    @Expose
    private String paymentModeName;

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }
}
