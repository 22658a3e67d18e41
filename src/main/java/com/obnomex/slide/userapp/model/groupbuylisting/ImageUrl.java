package com.obnomex.slide.userapp.model.groupbuylisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageUrl {

    @SerializedName("url")
    @Expose
    private Url url;

    public Url getUrl() {
        return url;
    }
}
