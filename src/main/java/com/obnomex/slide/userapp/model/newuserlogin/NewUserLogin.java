/*
 * Top-level login response: a message, a status code and a Result giving the access token and user
 * details.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewUserLogin implements Serializable {

    private String message;

    private Result result;

    /**
     * Null when the key is absent, so unboxing it for an int comparison throws.
     */
    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
