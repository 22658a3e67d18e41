/*
 * Upload reply whose result is a plain String rather than an object, alongside an Integer status
 * code.
 */
package com.obnomex.slide.userapp.model.salary.employer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPhoto {

    private String result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
