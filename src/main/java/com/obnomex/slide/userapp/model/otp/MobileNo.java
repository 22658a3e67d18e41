/*
 * Carries a phone number as two strings, which Gson fills from the keys "dialing_code" and
 * "mobile_number"; either stays null when its key is absent from the JSON.
 */
package com.obnomex.slide.userapp.model.otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Not Serializable, so it can't pass through Java serialization as it stands.
 */
public  class MobileNo {

    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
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
