package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Same keys as IdFrontImageUrl, but url parses into Url_______ instead, so the two classes cannot
 * stand in for each other.
 */
public class IdFrontImageUrl_ {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private Url_______ url;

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
    public Url_______ getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(Url_______ url) {
        this.url = url;
    }

}
