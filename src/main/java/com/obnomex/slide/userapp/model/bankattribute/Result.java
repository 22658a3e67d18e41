/*
 * Pairs an attribute name with a list of Value options; setValue lets code replace the list after
 * parsing.
 */
package com.obnomex.slide.userapp.model.bankattribute;

import java.util.List;

public class Result {

    private String attribute;

    private List<Value> value;

    public String getAttribute() {
        return attribute;
    }

    public List<Value> getValue() {
        return value;
    }

    public void setValue(List<Value> value) {
        this.value = value;
    }
}
