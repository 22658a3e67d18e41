/*
 * Holds only a name string with a getter and no setter.
 */
package com.obnomex.slide.userapp.model.promotion;

public class Country {

    private String name;

    public String getName() {
        return name;
    }
}
