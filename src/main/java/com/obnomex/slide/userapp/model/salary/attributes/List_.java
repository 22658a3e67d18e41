package com.obnomex.slide.userapp.model.salary.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class List_ {

    @SerializedName("none")
    @Expose
    private List<None> none;

    public List<None> getNone() {
        return none;
    }
}
