/*
 * Wrapper around this package's Url, reached from Result.Borrower.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

public class ProfileImageUrl {

    private Url url;

    public Url getUrl() {
        return url;
    }
}
