/*
 * Pairs an Attribute and a List_ object that Gson reads from the keys attribute and list. Either
 * field stays null when its key is missing, and the accessors do no checks.
 */
package com.obnomex.slide.userapp.model.salary.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("attribute")
    @Expose
    private Attribute attribute;
    @SerializedName("list")
    @Expose
    private List_ list;

    public Attribute getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute attribute) {
        this.attribute = attribute;
    }

    public List_ getList() {
        return list;
    }

    public void setList(List_ list) {
        this.list = list;
    }


}
