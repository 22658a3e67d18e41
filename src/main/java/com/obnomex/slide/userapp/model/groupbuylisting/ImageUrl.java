/*
 * Listing image reference whose string sits in a Url object.
 */
package com.obnomex.slide.userapp.model.groupbuylisting;

public class ImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
