/*
 * Serializable Gson pair of an Attribute and this package's List of per-key strings, read from the
 * attribute and list keys. Java serialization of a Result also writes both nested objects, so both
 * must stay Serializable.
 */
package com.obnomex.slide.userapp.model.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable{
    private static final long serialVersionUID = -5098353510785520409L;

    @SerializedName("attribute")
    @Expose
    private Attribute attribute;

    @SerializedName("list")
    @Expose
    private List list;

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
