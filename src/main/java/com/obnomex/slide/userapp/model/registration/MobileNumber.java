package com.obnomex.slide.userapp.model.registration;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Dialing code and number are held as two separate strings; nothing here joins, trims or validates
 * them.
 */
public class MobileNumber {

    @a_2
    @c_2(a = "dialing_code")
    private String dialingCode;
    @a_2
    @c_2(a = "mobile_number")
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
