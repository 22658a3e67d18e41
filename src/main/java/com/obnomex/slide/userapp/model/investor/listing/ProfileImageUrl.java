package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageUrl {

    @SerializedName("url")
    @Expose
    private Url url;

    public Url getUrl() {
        return url;
    }
}
