package com.obnomex.slide.userapp.model.remittance.AdditionalInfo;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Attribute and list stay null until set; getList returns null, not an empty InfoList.
 */
public class Result {

    @a_2
    @c_2(a = "attribute")
    private Attribute attribute;
    @a_2
    @c_2(a = "list")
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
