package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Url implements Serializable {

    @SerializedName("o")
    @Expose
    private String o;

    public String getO() {
        return o;
    }
}
