/*
 * Holds the URL string for a product's terms and conditions.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

public class TermsAndConditionUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
