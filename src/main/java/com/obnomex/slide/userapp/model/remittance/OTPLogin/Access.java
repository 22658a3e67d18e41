package com.obnomex.slide.userapp.model.remittance.OTPLogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Access {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
