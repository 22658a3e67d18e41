/*
 * Holds a KYC verification reply: a message and an Integer status code mapped from status_code.
 */
package com.obnomex.slide.userapp.model.kycverification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KYCVerification {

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
