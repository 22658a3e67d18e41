/*
 * Holds a single id string, read through its getter only.
 */
package com.obnomex.slide.userapp.model.loan;

public class Result {

    private String id;

    public String getId() {
        return id;
    }
}
