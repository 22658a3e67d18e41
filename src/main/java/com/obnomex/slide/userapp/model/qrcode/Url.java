/*
 * Holds the single string read from the JSON key o.
 */
package com.obnomex.slide.userapp.model.qrcode;

import java.io.Serializable;

public class Url implements Serializable {

    private String o;

    public String getO() {
        return o;
    }
}
