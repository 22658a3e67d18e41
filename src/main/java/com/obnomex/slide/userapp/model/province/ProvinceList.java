/*
 * One province entry, with code and name read from same-named JSON keys.
 */
package com.obnomex.slide.userapp.model.province;

public class ProvinceList {

    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
