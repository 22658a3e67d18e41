/*
 * Pairs a dialing code with a mobile number, read by Gson from the dialing_code and mobile_number
 * JSON keys; Gson fills the private fields directly by reflection rather than through the setters,
 * and an absent key leaves its field null.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mobile {

    @SerializedName(value = "dialing_code")
    @Expose
    private String dialingCode;

    /**
     * Held without the dialing code, so a full number needs both fields joined.
     */
    @SerializedName(value = "mobile_number")
    @Expose
    private String mobileNumber;


    /**
     * 
     * @return
     *     The dialingCode
     */
    public String getDialingCode() {
        return dialingCode;
    }

    /**
     * 
     * @param dialingCode
     *     The dialing_code
     */
    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    /**
     * 
     * @return
     *     The mobileNumber
     */
    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * 
     * @param mobileNumber
     *     The mobile_number
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }



}
