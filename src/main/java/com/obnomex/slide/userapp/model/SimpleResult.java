/*
 * Maps a response with a message string and a numeric status code; @SerializedName maps the
 * status_code key onto statusCode, while message matches its key by field name.
 */
package com.obnomex.slide.userapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleResult implements Serializable {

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
