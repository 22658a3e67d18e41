/*
 * Serializable id and value pair for a remittance attribute, both read as strings from same-named
 * keys.
 */
package com.obnomex.slide.userapp.model.remittanceattributes;

import java.io.Serializable;

public class Value implements Serializable {

    private String id;

    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
