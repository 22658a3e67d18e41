package com.obnomex.slide.userapp.model.registration;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Plain holder of three strings. resendPeriod stays text, so callers must parse it before treating
 * it as a number.
 */
public class OtpType {

    @a_2
    @c_2(a = "otp_type")
    private String otpType;
    @a_2
    @c_2(a = "destination")
    private String destination;
    @a_2
    @c_2(a = "resend_period")
    private String resendPeriod;

    public String getOtpType() {
        return otpType;
    }

    public void setOtpType(String otpType) {
        this.otpType = otpType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getResendPeriod() {
        return resendPeriod;
    }

    public void setResendPeriod(String resendPeriod) {
        this.resendPeriod = resendPeriod;
    }

}
