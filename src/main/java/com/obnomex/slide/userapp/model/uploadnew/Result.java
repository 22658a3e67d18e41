/*
 * Payload of an upload: a name and a Url holding one "o" string.
 */
package com.obnomex.slide.userapp.model.uploadnew;

public class Result {

    private String name;

    private Url url;

    public String getName() {
        return name;
    }

    public Url getUrl() {
        return url;
    }
}
