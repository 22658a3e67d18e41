/*
 * Maps only the status_code key of a response; Gson ignores any other keys, such as a message,
 * because no field receives them.
 */
package com.obnomex.slide.userapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusCodeAndMessage implements Serializable {

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}
