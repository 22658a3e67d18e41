/*
 * Pairs a bill request with its transaction as the nested objects under bill_request and
 * transaction, either null when its key is absent. It shares its simple name with the checkbill
 * Result, so imports must name the right package.
 */
package com.obnomex.slide.userapp.model.billrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("bill_request")
    @Expose
    private BillRequest billRequest;
    @SerializedName("transaction")
    @Expose
    private Transaction transaction;

    public BillRequest getBillRequest() {
        return billRequest;
    }

    public void setBillRequest(BillRequest billRequest) {
        this.billRequest = billRequest;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

}
