/*
 * Holds a single string under the key o, read through getO.
 */
package com.obnomex.slide.userapp.model.chatBot;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
