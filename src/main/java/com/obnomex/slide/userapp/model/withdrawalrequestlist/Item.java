/*
 * A line of a withdrawal in the list response; its net amount arrives as a string from
 * "net_amount".
 */
package com.obnomex.slide.userapp.model.withdrawalrequestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("net_amount")
    @Expose
    private String netAmount;

    public String getNetAmount() {
        return netAmount;
    }
}
