package com.obnomex.slide.userapp.model.newuserlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileImageUrl implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("url")
    @Expose
    private Url url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }
}
