package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds a name and a nested url object. Gson leaves either one null when its key is absent, so
 * check both before reading.
 */
public class SelfieImageUrl {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private Url_____ url;

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The url
     */
    public Url_____ getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(Url_____ url) {
        this.url = url;
    }

}
