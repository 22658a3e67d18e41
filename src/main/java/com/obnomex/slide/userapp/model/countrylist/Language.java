/*
 * A language given by code and name, with JSON keys matching the field names.
 */
package com.obnomex.slide.userapp.model.countrylist;

import java.io.Serializable;

public class Language implements Serializable {

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
