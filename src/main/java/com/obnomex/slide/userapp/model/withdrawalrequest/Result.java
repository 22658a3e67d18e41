package com.obnomex.slide.userapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("transaction_info")
    @Expose
    private TransactionInfo transactionInfo;

    public String getToken() {
        return token;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }
}
