/*
 * A phone number split into dialing_code and mobile_number, both strings, so leading zeros and
 * plus signs survive.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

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

    public String getMobileNumber() {
        return mobileNumber;
    }
}
