/*
 * Pairs one Attribute with its grouped values for Gson parsing.
 */
package com.obnomex.slide.userapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {


    private final static long serialVersionUID = 3709018381195978998L;
    @SerializedName("attribute")
    @Expose
    private Attribute attribute;
    /**
     * The type here is this package's own List class, not java.util.List, because that is the
     * class the plain name refers to in this package.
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
