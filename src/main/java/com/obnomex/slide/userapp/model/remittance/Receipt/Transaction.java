/*
 * Core transaction record on a receipt: ID, type code, status, description, creation time,
 * currency code and the list of line Items. Three snake_case keys map through @SerializedName;
 * every field but items stays a raw string.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Transaction {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    private String description;

    /**
     * Null if the reply has no items key; an empty array gives an empty list.
     */
    private List<Item> items;

    private String status;

    private String transactionID;

    @SerializedName("transaction_type_code")
    @Expose
    private String transactionTypeCode;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }
}
