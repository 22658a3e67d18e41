package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("full_name")
    @Expose
    private String full_name;

    @SerializedName("name")
    @Expose
    private String name;

    public String getFull_name() {
        return full_name;
    }

    public String getName() {
        return name;
    }
}
