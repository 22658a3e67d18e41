package com.obnomex.slide.userapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Url {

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
