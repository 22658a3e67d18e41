/*
 * Transaction info of a withdrawal request. totalAmount is read from a JSON number into a boxed
 * Double that is null when missing, so unboxing it unchecked throws; createdAt stays an unparsed
 * string.
 */
package com.obnomex.slide.userapp.model.withdrawalrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransactionInfo implements Serializable {

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;

    private String transactionID;

    public String getCreatedAt() {
        return createdAt;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
