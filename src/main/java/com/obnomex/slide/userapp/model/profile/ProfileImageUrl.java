/*
 * Wraps a single Url of this package with a getter and setter, and has no name, unlike
 * PhotoImageUrl.
 */
package com.obnomex.slide.userapp.model.profile;

import java.io.Serializable;

public class ProfileImageUrl implements Serializable {

    private Url url;

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }
}
