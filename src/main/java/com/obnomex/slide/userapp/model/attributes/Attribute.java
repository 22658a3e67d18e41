/*
 * Holds a single code string; Serializable allows Java serialization of instances.
 */
package com.obnomex.slide.userapp.model.attributes;

import java.io.Serializable;

public class Attribute implements Serializable {

    private String code;

    public String getCode() {
        return code;
    }
}
