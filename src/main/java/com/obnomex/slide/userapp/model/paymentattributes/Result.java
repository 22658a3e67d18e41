/*
 * Pairs one attribute with its item lists: Gson maps the key "attribute" to an Attribute and the
 * key "list" to this package's List class, which holds the ID and SG arrays.
 */
package com.obnomex.slide.userapp.model.paymentattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class Result implements Serializable {
    private static final long serialVersionUID = -5615757318587167115L;
    @SerializedName("attribute")
    @Expose
    private Attribute attribute;
    /**
     * Plain List resolves to the package's own class, not java.util.List.
     */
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
