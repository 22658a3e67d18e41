package com.obnomex.slide.userapp.model.countrylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FlagImageUrl implements Serializable {

    @SerializedName("url")
    @Expose
    private Boolean url;

    public Boolean getUrl() {
        return url;
    }
}
