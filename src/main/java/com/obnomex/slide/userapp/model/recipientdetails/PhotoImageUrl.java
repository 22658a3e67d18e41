/*
 * Wraps the Url object found under a photo image's url key.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

public class PhotoImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
