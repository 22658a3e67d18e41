/*
 * Holds two strings, m and o, each exposed read-only.
 */
package com.obnomex.slide.userapp.model.loan;

public class Url {

    private String m;

    private String o;

    public String getM() {
        return m;
    }

    public String getO() {
        return o;
    }
}
