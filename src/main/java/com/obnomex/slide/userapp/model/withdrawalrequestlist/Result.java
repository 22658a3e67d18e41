/*
 * One withdrawal in the list response: a token and its transaction info. Unlike the single-request
 * Result, neither this nor its TransactionInfo is Serializable.
 */
package com.obnomex.slide.userapp.model.withdrawalrequestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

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
