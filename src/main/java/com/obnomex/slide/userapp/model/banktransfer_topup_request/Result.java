/*
 * Gson model holding a token string and a nested TransactionInfo object, read from the token and
 * transaction_info keys. Fields whose keys are absent from the JSON stay null.
 */
package com.obnomex.slide.userapp.model.banktransfer_topup_request;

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

    public void setToken(String token) {
        this.token = token;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }


}
