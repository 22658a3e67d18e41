package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemittanceConfig {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
