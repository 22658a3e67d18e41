/*
 * Wraps all common attributes: a list of CommonResult entries, each pairing an attribute code with
 * its options, plus an Integer status code.
 */
package com.obnomex.slide.userapp.model.loan.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonAttributeAll {

    private List<CommonResult> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public List<CommonResult> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
