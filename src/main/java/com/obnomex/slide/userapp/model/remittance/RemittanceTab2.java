/*
 * Minimal reply carrying only a message and the Integer status code read from status_code;
 * Serializable with no nested objects.
 */
package com.obnomex.slide.userapp.model.remittance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RemittanceTab2 implements Serializable {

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
