package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentStatement {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public String getMessage() {
        return message;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
