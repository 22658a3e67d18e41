/*
 * Pairs a selfie's name with a url object of type Url__. Gson binds them to the name and url keys,
 * and each stays null when its key is absent.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelfieImage {

    @SerializedName(value = "url")
    @Expose
    private Url__ url;

    @SerializedName(value = "name")
    @Expose
    private String name;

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
