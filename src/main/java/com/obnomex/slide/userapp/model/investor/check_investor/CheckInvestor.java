package com.obnomex.slide.userapp.model.investor.check_investor;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckInvestor {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
