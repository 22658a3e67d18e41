/*
 * Holds the OTP details returned by a forgot-password request: which OTP type was sent, where it
 * went, and the resend period. Unlike the other models here it does not implement Serializable.
 * The resend period is kept as an unparsed string, so any countdown must convert it first.
 */
package com.obnomex.slide.userapp.model.forgotpassword;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("otp_type")
    @Expose
    private String otpType;

    @SerializedName("destination")
    @Expose
    private String destination;

    /**
     * Stored exactly as the JSON gives it; a numeric JSON value is kept as its text, such as "60".
     */
    @SerializedName("resend_period")
    @Expose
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
