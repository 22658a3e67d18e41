/*
 * Response with a message, a status code and a list of promotion Result entries.
 */
package com.obnomex.slide.userapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromotionList {

    private String message;

    @SerializedName("result")
    private List<Result> results;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public List<Result> getResults() {
        return results;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
