/*
 * Image reference with a name string and a nested Url that holds o.
 */
package com.obnomex.slide.userapp.model.salary.employer.Profile;

public class PhotoImageUrl {

    private String name;

    private Url url;

    public String getName() {
        return name;
    }

    public Url getUrl() {
        return url;
    }
}
