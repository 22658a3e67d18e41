package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url__ {

    @SerializedName("o")
    @Expose
    private String o;

    public String getO() {
        return o;
    }
}
