/*
 * Holds a Url and a name; name has a setter but no getter in this class.
 */
package com.obnomex.slide.userapp.model.medialisting;

public class MediaUrl {

    private Url url;

    private String name;

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }
}
