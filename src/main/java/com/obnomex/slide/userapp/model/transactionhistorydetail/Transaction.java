/*
 * Header of a transaction in the detail response. createdAt is the raw "created_at" string and is
 * never parsed here; transactionID has no annotation, so its JSON key must match the field name
 * exactly, case included.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    private String description;

    private String transactionID;

    @SerializedName("transaction_type")
    @Expose
    private String transactionType;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionType() {
        return transactionType;
    }
}
