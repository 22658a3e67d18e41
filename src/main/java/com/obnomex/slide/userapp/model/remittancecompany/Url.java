package com.obnomex.slide.userapp.model.remittancecompany;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Url implements Serializable {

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
