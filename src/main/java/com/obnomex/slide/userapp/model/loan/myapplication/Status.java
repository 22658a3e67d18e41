/*
 * Holds one display name string, read through its getter.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

public class Status {

    private String display_name;

    public String getDisplay_name() {
        return display_name;
    }
}
