/*
 * Wraps an attribute-values response: a list of this package's Result entries, each a value with
 * its id, plus a status code.
 */
package com.obnomex.slide.userapp.model.loan.attributes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Attributes {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
