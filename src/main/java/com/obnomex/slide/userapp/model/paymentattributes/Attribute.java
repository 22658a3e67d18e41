package com.obnomex.slide.userapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attribute implements Serializable {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
