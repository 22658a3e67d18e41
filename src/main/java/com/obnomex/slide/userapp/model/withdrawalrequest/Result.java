/*
 * Payload of a withdrawal request response: a token and the transaction's info. Both this and
 * TransactionInfo are Serializable, so the pair can be Java-serialized together.
 */
package com.obnomex.slide.userapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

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
