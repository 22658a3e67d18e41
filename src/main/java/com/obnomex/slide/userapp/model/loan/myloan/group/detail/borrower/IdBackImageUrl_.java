package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same keys as IdBackImageUrl, but url parses into Url________ instead, so the two classes cannot
 * stand in for each other.
 */
public class IdBackImageUrl_ {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private Url________ url;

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
    public Url________ getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(Url________ url) {
        this.url = url;
    }

}
