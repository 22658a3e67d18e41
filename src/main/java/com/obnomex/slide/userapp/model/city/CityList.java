/*
 * One city entry inside a province's list: a code and a display name.
 */
package com.obnomex.slide.userapp.model.city;

public class CityList {

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
