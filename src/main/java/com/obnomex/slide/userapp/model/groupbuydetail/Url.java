/*
 * Holds a single string under the JSON key o.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
