/*
 * A Gson model pairing a name string with a nested Url object. It reuses the Url class from the
 * uploadimage package, so both image models share that nested structure.
 */
package com.obnomex.slide.userapp.model.uploadimagekyc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.uploadimage.Url;

public class PhotoImageUrl {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("url")
    @Expose
    private Url url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

}
