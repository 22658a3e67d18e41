/*
 * Holds one string, o, read through its getter.
 */
package com.obnomex.slide.userapp.model.loan.header;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
