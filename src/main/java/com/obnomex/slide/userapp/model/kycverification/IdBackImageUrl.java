/*
 * Gson model for one image entry holding its name text and, under the "url" key, a nested Url__
 * object; the front-image class uses the separate type Url_ for the same key.
 */
package com.obnomex.slide.userapp.model.kycverification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdBackImageUrl {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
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
