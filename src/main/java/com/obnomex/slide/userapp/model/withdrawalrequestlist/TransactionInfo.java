/*
 * Transaction info of a listed withdrawal: its ID, payment code and item list. items is null, not
 * empty, when the key is missing, so check it before iterating.
 */
package com.obnomex.slide.userapp.model.withdrawalrequestlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransactionInfo {

    private List<Item> items;

    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    private String transactionID;

    public List<Item> getItems() {
        return items;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
