package com.obnomex.slide.userapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ID implements Serializable {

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
