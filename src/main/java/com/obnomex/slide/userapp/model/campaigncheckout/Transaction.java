package com.obnomex.slide.userapp.model.campaigncheckout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("transactionID")
    @Expose
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
