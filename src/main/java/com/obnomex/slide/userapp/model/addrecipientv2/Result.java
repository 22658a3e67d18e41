package com.obnomex.slide.userapp.model.addrecipientv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
