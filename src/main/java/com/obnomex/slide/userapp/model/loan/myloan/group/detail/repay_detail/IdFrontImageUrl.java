/*
 * Same shape as IdBackImageUrl but typed with Url_: a name and a nested URL object mapped by Gson
 * from "name" and "url". The accessors only read and write the fields, and a missing key leaves
 * its field null.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class IdFrontImageUrl {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
    private Url_ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url_ getUrl() {
        return url;
    }

    public void setUrl(Url_ url) {
        this.url = url;
    }

}
