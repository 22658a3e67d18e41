/*
 * Pairs an image name with a Url from this package, whose m, o and s strings are read through
 * getters; both fields are settable.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import java.io.Serializable;

public class ProfileImageUrl implements Serializable {

    private String name;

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
