/*
 * Holds one string, o, exposed read-only through its getter.
 */
package com.obnomex.slide.userapp.model.loan.business_profile;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
