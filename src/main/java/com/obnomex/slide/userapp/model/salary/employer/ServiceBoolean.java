/*
 * Generic reply holding only a message and an Integer status code, each null when the JSON omits
 * it.
 */
package com.obnomex.slide.userapp.model.salary.employer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceBoolean {

    private String message;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
