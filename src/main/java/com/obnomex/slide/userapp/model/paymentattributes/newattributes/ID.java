package com.obnomex.slide.userapp.model.paymentattributes.newattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ID {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("value")
    @Expose
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
