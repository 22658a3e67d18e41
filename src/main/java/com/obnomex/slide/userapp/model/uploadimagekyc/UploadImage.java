/*
 * Same response shape as the other UploadImage, but its Result resolves within the uploadimagekyc
 * package, so the two are not interchangeable.
 */
package com.obnomex.slide.userapp.model.uploadimagekyc;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadImage {

    private String message;

    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
