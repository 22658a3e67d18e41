/*
 * Holds the URL string for a product's detailed description.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

public class DescriptionDetailUrl {

    private String url;

    public String getUrl() {
        return url;
    }
}
