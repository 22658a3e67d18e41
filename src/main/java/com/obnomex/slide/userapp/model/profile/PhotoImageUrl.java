/*
 * Pairs an image name with a Url of the profile package; only the Url can be replaced after
 * creation.
 */
package com.obnomex.slide.userapp.model.profile;

import java.io.Serializable;

public class PhotoImageUrl implements Serializable {

    private String name;

    private Url url;

    public String getName() {
        return name;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }
}
