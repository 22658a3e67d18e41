package com.obnomex.slide.userapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Either nested object stays null until set, so callers should check getGuest and getOtpType
 * before use.
 */
public class Result {

    @Expose
    @SerializedName("guest")
    private Guest guest;
    @Expose
    @SerializedName("otp_type")
    private OtpType otpType;

    public Guest getGuest() {
        return guest;
    }

    public void setGuest(Guest guest) {
        this.guest = guest;
    }

    public OtpType getOtpType() {
        return otpType;
    }

    public void setOtpType(OtpType otpType) {
        this.otpType = otpType;
    }

}
