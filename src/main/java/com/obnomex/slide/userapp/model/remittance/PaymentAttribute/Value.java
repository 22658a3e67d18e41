package com.obnomex.slide.userapp.model.remittance.PaymentAttribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value {

    @SerializedName("value")
    @Expose
    private String value;

    public String getValue() {
        return value;
    }
}
