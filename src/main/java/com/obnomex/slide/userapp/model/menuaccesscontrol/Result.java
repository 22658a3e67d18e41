/*
 * One access entry with a code and a display_order. The order is a String, so sorting it as text
 * puts "10" before "9" unless it is parsed first.
 */
package com.obnomex.slide.userapp.model.menuaccesscontrol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    private String code;

    @SerializedName("display_order")
    @Expose
    private String displayOrder;

    public String getCode() {
        return code;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }
}
