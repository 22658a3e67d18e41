package com.obnomex.slide.userapp.model.isTeller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsTeller {

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public Integer getStatus_code() {
        return status_code;
    }
}
