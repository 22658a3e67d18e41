/*
 * Holds one string field, o, exposed read-only through its getter.
 */
package com.obnomex.slide.userapp.model.investor.listing;

public class ProfileImageUrl_ {

    private String o;

    public String getO() {
        return o;
    }
}
