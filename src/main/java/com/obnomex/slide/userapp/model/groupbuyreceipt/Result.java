package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("delivery_info")
    @Expose
    private DeliveryInfo deliveryInfo;

    @SerializedName("payment")
    @Expose
    private List<Payment> payment;

    @SerializedName("transaction")
    @Expose
    private Transaction transaction;

    @SerializedName("transaction_items")
    @Expose
    private List<Object> transactionItems;

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public List<Object> getTransactionItems() {
        return transactionItems;
    }
}
