/*
 * Maps a response with a result string and a numeric status code; @SerializedName maps the
 * status_code key onto statusCode, while result matches its key by field name.
 */
package com.obnomex.slide.userapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleJSON implements Serializable {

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
