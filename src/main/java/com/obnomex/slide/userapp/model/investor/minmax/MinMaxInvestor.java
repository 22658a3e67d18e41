/*
 * Wraps a min/max investor response: this package's Result, holding currency, minimum and
 * increment, plus an Integer status code.
 */
package com.obnomex.slide.userapp.model.investor.minmax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MinMaxInvestor {

    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Result getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
