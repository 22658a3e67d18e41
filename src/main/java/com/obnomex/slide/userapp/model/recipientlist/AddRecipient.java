/*
 * Reply to adding a recipient: a message, the Integer status code, and the recipients list
 * returned with it.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddRecipient implements Serializable {

    private String message;

    /**
     * Null if the reply omits recipients, so check before iterating.
     */
    private List<Recipient> recipients;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public String getMessage() {
        return message;
    }

    public List<Recipient> getRecipients() {
        return recipients;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
