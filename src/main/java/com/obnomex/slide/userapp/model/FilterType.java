/*
 * An immutable pair of a name and a type string, set once by the constructor.
 */
package com.obnomex.slide.userapp.model;

public class FilterType {

    private String name;

    private String type;

    public FilterType(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
