/*
 * Holds a phone number as two separate strings, the dialing code and the local number, bound by
 * Gson from snake_case JSON keys.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {
    /**
     * Either string stays null when its key is absent; nothing here joins the two parts or checks
     * their format.
     */
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    /**
     * @return The dialingCode
     */
    public String getDialingCode() {
        return dialingCode;
    }

    /**
     * @param dialingCode The dialing_code
     */
    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    /**
     * @return The mobileNumber
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * @param mobileNumber The mobile_number
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

}
