package com.obnomex.slide.userapp.model.loan.myapplication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Status {

    @SerializedName("display_name")
    @Expose
    private String display_name;

    public String getDisplay_name() {
        return display_name;
    }
}
