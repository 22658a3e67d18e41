package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BankCode implements Serializable {

    @SerializedName("value")
    @Expose
    private List<Value> value;

    public List<Value> getValue() {
        return value;
    }
}
