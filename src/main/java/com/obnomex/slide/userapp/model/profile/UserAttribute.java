/*
 * Pairs an attribute code, read from the attribute_code key, with its value string; the profile
 * Result holds a list of these.
 */
package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserAttribute implements Serializable {

    @SerializedName("attribute_code")
    @Expose
    private String attributeCode;

    private String value;

    public String getAttributeCode() {
        return attributeCode;
    }

    public String getValue() {
        return value;
    }
}
