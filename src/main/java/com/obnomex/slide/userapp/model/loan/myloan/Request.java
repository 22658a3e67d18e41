package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Request {

    @SerializedName("display_rate")
    @Expose
    private String display_rate;

    @SerializedName("payment_info")
    @Expose
    private String payment_info;

    @SerializedName("to_amount")
    @Expose
    private String to_amount;

    public String getDisplay_rate() {
        return display_rate;
    }

    public String getPayment_info() {
        return payment_info;
    }

    public String getTo_amount() {
        return to_amount;
    }
}
