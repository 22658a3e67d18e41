package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class FilterType implements Serializable {

    private String name;

    private String type;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
