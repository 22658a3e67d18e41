/*
 * Serializable reply whose status code is a String, unlike the Integer codes elsewhere, so callers
 * compare it as text. Serializing it also requires the held Result to be Serializable, since that
 * field is not transient.
 */
package com.obnomex.slide.userapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TopUpChannel implements Serializable {

    private String message;

    private Result result;

    @SerializedName("status_code")
    @Expose
    private String statusCode;

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
