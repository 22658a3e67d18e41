/*
 * Holds two strings, read from the JSON keys o and s.
 */
package com.obnomex.slide.userapp.model.countrylist;

import java.io.Serializable;

public class Url implements Serializable {

    private String o;

    private String s;

    public String getO() {
        return o;
    }

    public String getS() {
        return s;
    }
}
