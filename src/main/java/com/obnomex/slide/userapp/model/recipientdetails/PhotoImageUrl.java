package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoImageUrl {

    @SerializedName("url")
    @Expose
    private Url url;

    public Url getUrl() {
        return url;
    }
}
