/*
 * Wrapper around a Url, reached from Borrower.getProfileImageUrl().
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

public class ProfileImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
