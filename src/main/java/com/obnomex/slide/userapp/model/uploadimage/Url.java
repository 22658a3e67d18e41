package com.obnomex.slide.userapp.model.uploadimage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {

    @SerializedName("m")
    @Expose
    private String m;

    @SerializedName("o")
    @Expose
    private String o;

    public String getM() {
        return m;
    }

    public String getO() {
        return o;
    }
}
