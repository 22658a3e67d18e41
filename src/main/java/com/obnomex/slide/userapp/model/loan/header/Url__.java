/*
 * Same shape as Url_: two strings, m and o, read-only.
 */
package com.obnomex.slide.userapp.model.loan.header;

public class Url__ {

    private String m;

    private String o;

    public String getM() {
        return m;
    }

    public String getO() {
        return o;
    }
}
