package com.obnomex.slide.userapp.model.registration;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Either nested object stays null until set, so callers should check getGuest and getOtpType
 * before use.
 */
public class Result {

    @a_2
    @c_2(a = "guest")
    private Guest guest;
    @a_2
    @c_2(a = "otp_type")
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
