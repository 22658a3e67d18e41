/*
 * Holds the url string from the response's result object.
 */
package com.obnomex.slide.userapp.model.abyUrl;

public class Result {

    private String url;

    public String getUrl() {
        return url;
    }
}
