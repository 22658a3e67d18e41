package com.obnomex.slide.userapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Country {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
