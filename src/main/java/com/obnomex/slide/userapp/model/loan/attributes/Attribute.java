/*
 * Holds a single attribute code string, read-only through its getter.
 */
package com.obnomex.slide.userapp.model.loan.attributes;

public class Attribute {

    private String code;

    public String getCode() {
        return code;
    }
}
