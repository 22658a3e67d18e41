/*
 * Holds one payment attribute value string from the key value.
 */
package com.obnomex.slide.userapp.model.remittance.PaymentAttribute;

public class Value {

    private String value;

    public String getValue() {
        return value;
    }
}
