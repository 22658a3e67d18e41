/*
 * Holds an id and a name as strings, both null until set; Serializable allows Java serialization
 * of instances.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class SimpleData implements Serializable {

    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
