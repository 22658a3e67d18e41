package com.obnomex.slide.userapp.model.billerconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogoImageName {

    @SerializedName("url")
    @Expose
    private Url url;

    public Url getUrl() {
        return url;
    }
}
