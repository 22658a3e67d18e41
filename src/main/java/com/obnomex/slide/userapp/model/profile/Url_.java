package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Url_ implements Serializable {

    @SerializedName("o")
    @Expose
    private String o;

    public String getO() {
        return o;
    }

    public void setO(String o) {
        this.o = o;
    }
}
