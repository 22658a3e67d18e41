package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Image entry for the back side of the identity document. Both fields stay null until set, so
 * callers check getUrl() before reading from it.
 */
public class IdBackImageUrl {

    @a_2
    @c_2(a = "name")
    private String name;
    /**
     * Url__ is a different type from the Url_ used in IdFrontImageUrl, so the two url objects
     * cannot be assigned to each other.
     */
    @a_2
    @c_2(a = "url")
    private Url__ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url__ getUrl() {
        return url;
    }

    public void setUrl(Url__ url) {
        this.url = url;
    }

}
