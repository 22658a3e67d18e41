/*
 * Carries the otp_type, destination and resend_period values that Gson reads from JSON into String
 * fields; a key absent from the JSON leaves its field null.
 */
package com.obnomex.slide.userapp.model.remittance.OTP;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result
{
    @SerializedName(value="otp_type") @Expose
    private String otpType;
    @SerializedName(value="destination") @Expose
    private String destination;
    /**
     * Kept as a String, so a numeric resend_period arrives as its text and must be parsed before
     * any arithmetic.
     */
    @SerializedName(value="resend_period") @Expose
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
