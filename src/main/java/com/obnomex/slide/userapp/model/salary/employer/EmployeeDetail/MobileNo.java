/*
 * Holds a dialing code and a mobile number as two Strings that Gson fills from the dialing_code
 * and mobile_number keys, with getters and setters passing values through unchanged.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

    /**
     * Typed String, so a JSON number such as 12 is read as the text "12"; a key left out stays
     * null rather than empty.
     */
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;
    @SerializedName("mobile_number")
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
