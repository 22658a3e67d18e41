/*
 * Maps a JSON reply with a status code, a message and a list of BankList records under "result";
 * it is the list form of the single-record reply model.
 */
package com.obnomex.slide.userapp.model.cimb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListBankAccount implements Serializable {

    private static final long serialVersionUID = 8483738813836201150L;

    /**
     * This is an int, so a missing "status_code" reads as 0.
     */
    @SerializedName(value = "status_code")
    @Expose
    private int statusCode;

    @SerializedName(value = "message")
    @Expose
    private String message;

    /**
     * Starts as an empty ArrayList, so a reply without "result" can still be iterated, but a JSON
     * null sets it to null.
     */
    @SerializedName(value = "result")
    @Expose
    private List<BankList> result = new ArrayList<>();

    public int getStatusCode() {
        return statusCode;
    }

    public List<BankList> getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
