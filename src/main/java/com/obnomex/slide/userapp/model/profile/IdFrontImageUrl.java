/*
 * Names the front-side ID image and where it is: Gson fills name from the key "name" and url from
 * the key "url" as a nested Url_ object, and either is null when its key is absent.
 */
package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class IdFrontImageUrl {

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
