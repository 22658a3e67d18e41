/*
 * Gson model holding a dialing code and a mobile number as separate Strings, leaving any joining
 * into one full number to callers.
 */
package com.obnomex.slide.userapp.model.deliveryrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mobile {

    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    /**
     * Stored as a String, so leading zeros in quoted JSON text are kept.
     */
    @SerializedName("mobile_number")
    @Expose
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
