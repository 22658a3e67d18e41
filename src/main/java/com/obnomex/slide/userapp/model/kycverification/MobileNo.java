/*
 * Gson model keeping a phone number's dialing code and mobile number as two separate strings, so
 * text such as a leading plus sign or zero comes through unchanged; each stays null when its key
 * is absent.
 */
package com.obnomex.slide.userapp.model.kycverification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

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
