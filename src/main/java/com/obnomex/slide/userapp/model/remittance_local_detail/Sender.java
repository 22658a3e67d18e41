/*
 * Sender on a local remittance detail: name plus the MobileNo object read from the snake_case key
 * mobile_no.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sender {

    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

    private String name;

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }
}
