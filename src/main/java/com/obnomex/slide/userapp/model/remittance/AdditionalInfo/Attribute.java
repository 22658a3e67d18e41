/*
 * Holds one attribute's code, read from the JSON key code.
 */
package com.obnomex.slide.userapp.model.remittance.AdditionalInfo;

public class Attribute {

    private String code;

    public String getCode() {
        return code;
    }
}
