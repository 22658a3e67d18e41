/*
 * Holds the id string from the response's result object.
 */
package com.obnomex.slide.userapp.model.addrecipientv2;

public class Result {

    private String id;

    public String getId() {
        return id;
    }
}
