package com.obnomex.slide.userapp.model.groupbuydetail;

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
