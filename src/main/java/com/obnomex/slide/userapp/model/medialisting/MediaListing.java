/*
 * Media listing response with a Result and a status_code. Both fields have setters, so code can
 * build or change an instance itself, not only get one filled by parsing.
 */
package com.obnomex.slide.userapp.model.medialisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MediaListing {

    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
