/*
 * Top-level withdrawal list response: message, boxed "status_code" and a list of Result entries in
 * JSON order. The list holds this package's Result, not the single-request one.
 */
package com.obnomex.slide.userapp.model.withdrawalrequestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawalRequestList {

    private String message;

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
