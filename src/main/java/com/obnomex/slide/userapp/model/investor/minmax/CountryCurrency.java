package com.obnomex.slide.userapp.model.investor.minmax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountryCurrency {

    @SerializedName("code")
    @Expose
    private String code;

    public String getCode() {
        return code;
    }
}
