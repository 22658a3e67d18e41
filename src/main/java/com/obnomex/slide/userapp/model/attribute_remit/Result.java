/*
 * Gson model that pairs an Attribute with this package's own List type, read from the attribute
 * and list keys; that List is not java.util.List.
 */
package com.obnomex.slide.userapp.model.attribute_remit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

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
