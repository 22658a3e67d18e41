package com.obnomex.slide.userapp.model.transactionhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionHistory {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    @SerializedName("total")
    @Expose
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
