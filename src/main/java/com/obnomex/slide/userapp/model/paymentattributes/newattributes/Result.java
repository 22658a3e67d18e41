/*
 * Maps the keys "attribute" and "list" to this package's Attribute and List classes. Because the
 * package declares List, that name means the local class, not java.util.List, and this class is
 * not Serializable.
 */
package com.obnomex.slide.userapp.model.paymentattributes.newattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class Result {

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
