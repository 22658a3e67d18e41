/*
 * Holds two strings that Gson reads from the JSON keys "m" and "o".
 */
package com.obnomex.slide.userapp.model.uploadimage;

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
