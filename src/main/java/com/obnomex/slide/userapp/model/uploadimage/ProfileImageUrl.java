package com.obnomex.slide.userapp.model.uploadimage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileImageUrl {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("url")
    @Expose
    private Url url;

    public String getName() {
        return name;
    }

    public Url getUrl() {
        return url;
    }
}
