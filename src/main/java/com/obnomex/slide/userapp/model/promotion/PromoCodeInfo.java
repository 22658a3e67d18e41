package com.obnomex.slide.userapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCodeInfo {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("referrals")
    @Expose
    private String referrals;

    public String getCode() {
        return code;
    }

    public String getReferrals() {
        return referrals;
    }
}
