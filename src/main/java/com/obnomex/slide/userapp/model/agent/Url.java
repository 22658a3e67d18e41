/*
 * Holds a single string under the key o, returned by getO.
 */
package com.obnomex.slide.userapp.model.agent;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
