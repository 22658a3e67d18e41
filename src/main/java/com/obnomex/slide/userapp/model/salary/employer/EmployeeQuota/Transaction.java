/*
 * Quota transaction record holding the creation time as a raw string, the total amount as a boxed
 * Double and an id keyed transactionID.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeQuota;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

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
