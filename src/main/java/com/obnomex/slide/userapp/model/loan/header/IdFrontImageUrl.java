package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Image entry for the front side of the identity document. Like the back-side class, name and url
 * are null until set.
 */
public class IdFrontImageUrl {

    @a_2
    @c_2(a = "name")
    private String name;
    /**
     * Url_ differs from the Url__ in IdBackImageUrl, so front and back urls are not
     * interchangeable even where they look alike.
     */
    @a_2
    @c_2(a = "url")
    private Url_ url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Url_ getUrl() {
        return url;
    }

    public void setUrl(Url_ url) {
        this.url = url;
    }

}
