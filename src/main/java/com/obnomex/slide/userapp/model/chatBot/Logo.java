/*
 * Wraps a nested Url object found under the url key.
 */
package com.obnomex.slide.userapp.model.chatBot;

public class Logo {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
