/*
 * Gson model for a payment-request response result that pairs a nested RequestInfo, read from the
 * "request_info" key, with a nested TransactionInfo read from "transaction_info"; either stays
 * null when its key is absent.
 */
package com.obnomex.slide.userapp.model.investor.request_payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("request_info")
    @Expose
    private RequestInfo requestInfo;
    @SerializedName("transaction_info")
    @Expose
    private TransactionInfo transactionInfo;

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public TransactionInfo getTransactionInfo() {
        return transactionInfo;
    }

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }

}
