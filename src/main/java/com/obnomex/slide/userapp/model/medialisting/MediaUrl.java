package com.obnomex.slide.userapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaUrl {

    @SerializedName("url")
    @Expose
    private Url url;

    @SerializedName("name")
    @Expose
    private String name;

    public Url getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
