/*
 * Holds a named image reference read from JSON: Gson fills name from the key "name" and url from
 * the key "url", the latter as a nested Url object.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.userlogin.Url;

import java.io.Serializable;

/**
 * Serializing an instance works only while url is null or Url is itself Serializable.
 */
public class PhotoImageUrl implements Serializable {
    private static final long serialVersionUID = -4493583172688579781L;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("url")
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
