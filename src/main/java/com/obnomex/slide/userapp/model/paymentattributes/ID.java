/*
 * Holds a code and a value string pair, both read-only; the class is Serializable.
 */
package com.obnomex.slide.userapp.model.paymentattributes;

import java.io.Serializable;

public class ID implements Serializable {

    private String code;

    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
