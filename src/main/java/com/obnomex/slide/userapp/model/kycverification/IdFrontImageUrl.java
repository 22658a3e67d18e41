/*
 * Gson model pairing an image's name text with a nested Url_ object read from the "url" key; the
 * back-image class uses Url__ instead, so the two are not interchangeable.
 */
package com.obnomex.slide.userapp.model.kycverification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdFrontImageUrl {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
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
