/*
 * Holds a dialing code and a mobile number as strings, which Gson reads from the keys
 * "dialing_code" and "mobile_number".
 */
package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape. Any
 * change to its fields or methods alters that value, and data serialized earlier then no longer
 * reads back.
 */
public  class MobileNo implements Serializable {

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
