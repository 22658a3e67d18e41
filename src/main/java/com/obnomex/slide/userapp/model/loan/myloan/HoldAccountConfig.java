package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HoldAccountConfig {

    @SerializedName("module_code")
    @Expose
    private String module_code;

    public String getModule_code() {
        return module_code;
    }
}
