/*
 * Holds one string that Gson reads from the JSON key "o".
 */
package com.obnomex.slide.userapp.model.whatson;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
