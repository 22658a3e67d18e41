/*
 * Pairs an image name with a url object of type Url_. Gson reads both from the name and url keys,
 * and either one stays null when its key is missing.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Logo {

    @SerializedName(value = "url")
    @Expose
    private Url_ url;

    @SerializedName(value = "name")
    @Expose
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
