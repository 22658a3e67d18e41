/*
 * Body of a group-buy receipt: the transaction, its item list, payment entries and delivery info.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("delivery_info")
    @Expose
    private DeliveryInfo deliveryInfo;

    private List<Payment> payment;

    private Transaction transaction;

    /**
     * Separate from Transaction.items: these TransactionItem rows carry quantity and unit price.
     */
    @SerializedName("transaction_items")
    @Expose
    private List<TransactionItem> transactionItems;

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }
}
