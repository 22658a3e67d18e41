/*
 * Holds one string, o, with no setter or constructor to assign it.
 */
package com.obnomex.slide.userapp.model.investor.listing;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
