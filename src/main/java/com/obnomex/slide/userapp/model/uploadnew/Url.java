/*
 * Holds a single string that Gson reads from the JSON key "o".
 */
package com.obnomex.slide.userapp.model.uploadnew;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
