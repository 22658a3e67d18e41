/*
 * Holds a JSON reply read by Gson, with a numeric status code, a message and one BankList record
 * under "result".
 */
package com.obnomex.slide.userapp.model.cimb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddBankAccountModel implements Serializable {

    private static final long serialVersionUID = 8483738813836201150L;

    /**
     * This is a primitive int, so a reply without "status_code" reads as 0.
     */
    @SerializedName(value = "status_code")
    @Expose
    private int statusCode;

    @SerializedName(value = "message")
    @Expose
    private String message;

    /**
     * Starts as an empty BankList, so a reply without "result" still yields an object, but an
     * explicit JSON null replaces it with null.
     */
    @SerializedName(value = "result")
    @Expose
    private BankList result = new BankList();

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public BankList getResult() {
        return result;
    }
}
