/*
 * Reply listing saved recipients as an ArrayList, plus the Integer status code read from
 * status_code.
 */
package com.obnomex.slide.userapp.model.recipientlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipientList implements Serializable {

    /**
     * Left null when the recipients key is absent.
     */
    private ArrayList<Recipient> recipients;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public ArrayList<Recipient> getRecipients() {
        return recipients;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
