/*
 * Holds one string field o, with a getter and no setter.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

public class Url {

    private String o;

    public String getO() {
        return o;
    }
}
