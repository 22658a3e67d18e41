/*
 * Gson-mapped entry for the front-side ID image: the JSON "name" string plus a "url" object read
 * into Url_, a different type from the back image's Url__.
 */
package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
