package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RateUser implements Serializable {

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public Integer getStatus_code() {
        return status_code;
    }
}
