/*
 * Gson-mapped entry for the back-side ID image: the JSON "name" string plus a "url" object read
 * into Url__, each with a plain getter and setter.
 */
package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
