package com.obnomex.slide.userapp.model.investor.complete_payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("transactionID")
    @Expose
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
