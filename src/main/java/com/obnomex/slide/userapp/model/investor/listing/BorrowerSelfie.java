/*
 * Holds the borrower_selfie object nested in LoanInformation, mapping the JSON keys url and name
 * onto a Url_ instance and a plain string through Gson annotations.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerSelfie {
    @Expose
    @SerializedName(value = "url")
    private Url_ url;
    @Expose
    @SerializedName(value = "name")
    private String name;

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
