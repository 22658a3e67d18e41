/*
 * Wraps a nested Url object found under the url key.
 */
package com.obnomex.slide.userapp.model.agent;

public class ProfileImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
