package com.obnomex.slide.userapp.model.salary.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class None {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("value")
    @Expose
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
