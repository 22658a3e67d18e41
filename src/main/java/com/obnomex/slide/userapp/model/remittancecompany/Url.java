/*
 * Holds the two strings read from the JSON keys m and o.
 */
package com.obnomex.slide.userapp.model.remittancecompany;

import java.io.Serializable;

public class Url implements Serializable {

    private String m;

    private String o;

    public String getM() {
        return m;
    }

    public String getO() {
        return o;
    }
}
