/*
 * Wraps a return-amount response: this package's Result plus an Integer status code that throws on
 * unboxing when null.
 */
package com.obnomex.slide.userapp.model.investor.return_amount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnAmount {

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
