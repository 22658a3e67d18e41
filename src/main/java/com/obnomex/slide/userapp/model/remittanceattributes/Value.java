package com.obnomex.slide.userapp.model.remittanceattributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable {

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
