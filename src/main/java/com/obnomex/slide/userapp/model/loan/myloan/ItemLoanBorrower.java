package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemLoanBorrower {

    @SerializedName("result")
    @Expose
    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
