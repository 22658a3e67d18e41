/*
 * Holds a single string under the JSON key s.
 */
package com.obnomex.slide.userapp.model.groupbuylisting;

public class Url {

    private String s;

    public String getS() {
        return s;
    }
}
