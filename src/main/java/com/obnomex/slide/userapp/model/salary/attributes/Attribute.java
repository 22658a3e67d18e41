/*
 * Carries a single code string read from the JSON key code.
 */
package com.obnomex.slide.userapp.model.salary.attributes;

public class Attribute {

    private String code;

    public String getCode() {
        return code;
    }
}
