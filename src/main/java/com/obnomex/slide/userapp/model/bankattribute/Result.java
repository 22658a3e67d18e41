package com.obnomex.slide.userapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("attribute")
    @Expose
    private String attribute;

    @SerializedName("value")
    @Expose
    private List<Value> value;

    public String getAttribute() {
        return attribute;
    }

    public List<Value> getValue() {
        return value;
    }

    public void setValue(List<Value> value) {
        this.value = value;
    }
}
