package com.obnomex.slide.userapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Dialing code and number are held as two separate strings; nothing here joins, trims or validates
 * them.
 */
public class MobileNumber {

    @Expose
    @SerializedName("dialing_code")
    private String dialingCode;
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

}
