package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageUrl_ {

    @SerializedName("o")
    @Expose
    private String o;

    public String getO() {
        return o;
    }
}
