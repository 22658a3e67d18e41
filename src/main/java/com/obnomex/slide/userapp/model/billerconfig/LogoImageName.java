/*
 * Wraps a nested Url object found under the url key.
 */
package com.obnomex.slide.userapp.model.billerconfig;

public class LogoImageName {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
