/*
 * Merchant profile image reference whose string sits in a Url.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

public class ProfileImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
