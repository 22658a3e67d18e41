/*
 * Pairs an id string with a value string; both stay null when their keys are absent.
 */
package com.obnomex.slide.userapp.model.salary.attributes;

public class None {

    private String id;

    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
