/*
 * Holds the one url string read from Result's rule object.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

public class Rule {

    private String url;

    public String getUrl() {
        return url;
    }
}
