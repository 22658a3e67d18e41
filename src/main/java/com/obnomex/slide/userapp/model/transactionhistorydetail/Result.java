/*
 * Payload of a transaction detail response, gathering its delivery info, payments, provider reply,
 * transaction header and line items. Gson fills each field from its JSON key, and with no setters
 * a field stays null when its key is absent.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.remittance.Receipt.Payment;

import java.util.List;

public class Result {

    @SerializedName("delivery_info")
    @Expose
    private DeliveryInfo deliveryInfo;

    /**
     * Uses the Payment type of the remittance receipt model; with no annotation, Gson reads it
     * from the key "payment".
     */
    private List<Payment> payment;

    @SerializedName("provider_response")
    @Expose
    private ProviderResponse providerResponse;

    private Transaction transaction;

    @SerializedName("transaction_items")
    @Expose
    private List<TransactionItem> transactionItems;

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public List<Payment> getPayment() {
        return payment;
    }

    public ProviderResponse getProviderResponse() {
        return providerResponse;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public List<TransactionItem> getTransactionItems() {
        return transactionItems;
    }
}
