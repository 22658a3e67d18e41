package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoImageUrl implements Serializable {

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

    public void setUrl(Url url) {
        this.url = url;
    }
}
