package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Borrower uses ProfileImageUrl from the profile package, not this class. This class maps url into
 * Url_ instead.
 */
public class ProfileImageUrl_ {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private Url_ url;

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
    public Url_ getUrl() {
        return url;
    }

    /**
     * @param url The url
     */
    public void setUrl(Url_ url) {
        this.url = url;
    }

}
