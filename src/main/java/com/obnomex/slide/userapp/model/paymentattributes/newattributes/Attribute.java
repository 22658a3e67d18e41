/*
 * Holds a single read-only code string; this version is not Serializable.
 */
package com.obnomex.slide.userapp.model.paymentattributes.newattributes;

public class Attribute {

    private String code;

    public String getCode() {
        return code;
    }
}
