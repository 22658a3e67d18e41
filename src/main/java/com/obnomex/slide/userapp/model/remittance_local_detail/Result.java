package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("payment")
    @Expose
    private String payment;

    @SerializedName("remittance")
    @Expose
    private Remittance remittance;

    @SerializedName("transaction")
    @Expose
    private Transaction transaction;

    @SerializedName("transaction_items")
    @Expose
    private String transactionItems;

    public String getPayment() {
        return payment;
    }

    public Remittance getRemittance() {
        return remittance;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public String getTransactionItems() {
        return transactionItems;
    }
}
