/*
 * Holds three strings that Gson reads from otp_type, destination and resend_period, exposed
 * through plain getters and setters with no validation. The fields and keys match the Result class
 * in the resendotps package.
 */
package com.obnomex.slide.userapp.model.resendotp;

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
     * Stored as text, so callers that need a number of seconds or any other numeric value must
     * parse it themselves.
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
