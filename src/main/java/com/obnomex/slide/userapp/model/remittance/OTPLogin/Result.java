package com.obnomex.slide.userapp.model.remittance.OTPLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("access")
    @Expose
    private Access access;

    public Access getAccess() {
        return access;
    }
}
