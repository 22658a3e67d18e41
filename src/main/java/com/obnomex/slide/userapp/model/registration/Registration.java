/*
 * Reply to a registration request: a message, a Result payload and an Integer status code taken
 * from status_code.
 */
package com.obnomex.slide.userapp.model.registration;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Registration {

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
