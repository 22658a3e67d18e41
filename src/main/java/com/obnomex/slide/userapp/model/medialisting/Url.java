/*
 * Holds one string field o, with both a getter and a setter.
 */
package com.obnomex.slide.userapp.model.medialisting;

public class Url {

    private String o;

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }
}
