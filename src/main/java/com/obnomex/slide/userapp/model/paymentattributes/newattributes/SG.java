/*
 * Holds a read-only code and value string pair, same shape as ID.
 */
package com.obnomex.slide.userapp.model.paymentattributes.newattributes;

public class SG {

    private String code;

    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
