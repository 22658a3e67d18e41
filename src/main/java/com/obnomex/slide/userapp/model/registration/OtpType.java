package com.obnomex.slide.userapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain holder of three strings. resendPeriod stays text, so callers must parse it before treating
 * it as a number.
 */
public class OtpType {

    @Expose
    @SerializedName("otp_type")
    private String otpType;
    @Expose
    @SerializedName("destination")
    private String destination;
    @Expose
    @SerializedName("resend_period")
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
