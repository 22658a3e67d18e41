/*
 * Holds a name and a nested Url__ object, which Gson maps from the JSON keys "name" and "url". The
 * accessors read and write the fields directly, with no checks, and a key missing from the JSON
 * leaves its field null.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class IdBackImageUrl {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private Url__ url;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url__ getUrl() {
        return url;
    }

    public void setUrl(Url__ url) {
        this.url = url;
    }

}
