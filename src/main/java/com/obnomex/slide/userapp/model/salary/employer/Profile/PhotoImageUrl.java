package com.obnomex.slide.userapp.model.salary.employer.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoImageUrl {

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
