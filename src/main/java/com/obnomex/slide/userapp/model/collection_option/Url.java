package com.obnomex.slide.userapp.model.collection_option;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Url implements Serializable {

    @SerializedName("m")
    @Expose
    private String m;

    public String getM() {
        return m;
    }
}
