package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {

    @SerializedName("o")
    @Expose
    private String o;

    public String getO() {
        return o;
    }
}
