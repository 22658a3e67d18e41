/*
 * Holds one phone number parsed by Gson as two plain strings, a dialing code and the number
 * itself, which the getters and setters pass through unchanged without joining, trimming or
 * validating them.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

    @SerializedName(value="dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName(value="mobile_number")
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
