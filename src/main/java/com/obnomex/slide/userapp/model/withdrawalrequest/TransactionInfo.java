package com.obnomex.slide.userapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionInfo {

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    @SerializedName("transactionID")
    @Expose
    private String transactionID;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
