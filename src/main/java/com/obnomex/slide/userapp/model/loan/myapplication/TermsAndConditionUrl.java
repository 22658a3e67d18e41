/*
 * Holds one url string for a terms and conditions link.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

public class TermsAndConditionUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
