/*
 * Wrapper around a Url, reached from LoanMedium.getMediaUrl().
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

public class MediaUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
