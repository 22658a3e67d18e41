package com.obnomex.slide.userapp.model.groupbuylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {

    @SerializedName("s")
    @Expose
    private String s;

    public String getS() {
        return s;
    }
}
