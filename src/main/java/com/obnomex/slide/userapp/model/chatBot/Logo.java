package com.obnomex.slide.userapp.model.chatBot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Logo {

    @SerializedName("url")
    @Expose
    private Url url;

    public Url getUrl() {
        return url;
    }
}
