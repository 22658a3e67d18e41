package com.obnomex.slide.userapp.model.remittance.AdditionalInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Attribute and list stay null until set; getList returns null, not an empty InfoList.
 */
public class Result {

    @Expose
    @SerializedName("attribute")
    private Attribute attribute;
    @Expose
    @SerializedName("list")
    private InfoList list;

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public InfoList getList() {
        return list;
    }

    public void setList(InfoList list) {
        this.list = list;
    }

}
