/*
 * Reads the same dialing_code and mobile_number JSON keys as Mobile into two String fields, so one
 * JSON object fits either class; Gson sets the fields by reflection and leaves absent keys null.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MobileNo {

    @SerializedName(value = "dialing_code")
    @Expose
    private String dialingCode;
    /**
     * A JSON string here keeps any leading zeros, which a numeric field type would drop.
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
