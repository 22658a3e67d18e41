/*
 * Wraps a single Url object from this package.
 */
package com.obnomex.slide.userapp.model.salary.employer.Notification;

public class PhotoImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
