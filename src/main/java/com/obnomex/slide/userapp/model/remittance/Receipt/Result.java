/*
 * Body of a transaction history detail: delivery info, payment list, remittance and transaction
 * records, and the transaction items field. TransactionHistoryDetail holds one of these under
 * result.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Result {

    @SerializedName("delivery_info")
    @Expose
    private DeliveryInfo deliveryInfo;

    private ArrayList<Payment> payment;

    private Remittance remittance;

    private Transaction transaction;

    /**
     * Held as a String, so Gson expects a JSON string under transaction_items and fails on an
     * array.
     */
    @SerializedName("transaction_items")
    @Expose
    private String transactionItems;

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public ArrayList<Payment> getPayment() {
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
