package com.obnomex.slide.userapp.model.loan.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attribute {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
