/*
 * Same shape as Url and Url_, yet it cannot be used in their place.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

public class Url__ {

    private String o;

    public String getO() {
        return o;
    }
}
