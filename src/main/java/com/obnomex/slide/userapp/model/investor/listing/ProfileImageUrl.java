/*
 * Wraps one nested Url object from this package, whose getter exposes its o string.
 */
package com.obnomex.slide.userapp.model.investor.listing;

public class ProfileImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
