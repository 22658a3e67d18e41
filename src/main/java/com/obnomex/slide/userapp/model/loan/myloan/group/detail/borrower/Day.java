package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Day {

    @SerializedName("value")
    @Expose
    private String value;

    public String getValue() {
        return value;
    }
}
