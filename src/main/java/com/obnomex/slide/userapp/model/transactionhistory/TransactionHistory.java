/*
 * History reply with a message, a list of Result rows, an Integer status code and an Integer
 * total. The total is a separate field from the list, and nothing here ties it to the list's size.
 */
package com.obnomex.slide.userapp.model.transactionhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionHistory {

    private String message;

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    private Integer total;

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getTotal() {
        return total;
    }
}
