/*
 * Body of a local remittance detail: payment list, remittance and transaction records, and an
 * ArrayList of TransactionItem entries read from transaction_items.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    private ArrayList<Payment> payment;

    private Remittance remittance;

    private Transaction transaction;

    /**
     * Declared as a list, so Gson expects a JSON array here; TransactionItem has no fields, so
     * each element's content is dropped.
     */
    @SerializedName("transaction_items")
    @Expose
    private ArrayList<TransactionItem> transactionItems;

    public ArrayList<Payment> getPayment() {
        return payment;
    }

    public Remittance getRemittance() {
        return remittance;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public ArrayList<TransactionItem> getTransactionItems() {
        return transactionItems;
    }
}
