/*
 * Wraps one Url from this package, which exposes only the o string.
 */
package com.obnomex.slide.userapp.model.loan.header;

public class SelfieImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
