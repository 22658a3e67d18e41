package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Result {

    private ArrayList payment;

    private Remittance remittance;

    private Transaction transaction;

    @SerializedName("transaction_items")
    @Expose
    private ArrayList transactionItems;

    public ArrayList getPayment() {
        return payment;
    }

    public Remittance getRemittance() {
        return remittance;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public ArrayList getTransactionItems() {
        return transactionItems;
    }
}
