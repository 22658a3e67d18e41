package com.obnomex.slide.userapp.model.otpforgotpass;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("token")
    @Expose
    private String token;

    public String getToken() {
        return token;
    }
}
