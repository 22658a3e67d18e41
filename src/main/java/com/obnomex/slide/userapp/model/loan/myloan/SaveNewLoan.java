package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SaveNewLoan {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
