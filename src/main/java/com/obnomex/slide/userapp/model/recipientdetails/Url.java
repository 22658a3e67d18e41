/*
 * Holds the single string read from the JSON key o.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
