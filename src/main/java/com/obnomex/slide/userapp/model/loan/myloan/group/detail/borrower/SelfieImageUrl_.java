package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same keys as SelfieImageUrl, but url parses into Url______ instead, so the two classes cannot
 * stand in for each other.
 */
public class SelfieImageUrl_ {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private Url______ url;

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
    public Url______ getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(Url______ url) {
        this.url = url;
    }

}
