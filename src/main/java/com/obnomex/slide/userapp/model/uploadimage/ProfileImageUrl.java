/*
 * Pairs a name string with a Url object, both filled by Gson from same-named keys.
 */
package com.obnomex.slide.userapp.model.uploadimage;

public class ProfileImageUrl {

    private String name;

    private Url url;

    public String getName() {
        return name;
    }

    public Url getUrl() {
        return url;
    }
}
