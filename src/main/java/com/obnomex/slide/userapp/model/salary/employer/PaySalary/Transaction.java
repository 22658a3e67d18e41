/*
 * Salary transaction record with a creation time string, an item list, a boxed Double total and an
 * id matched to the key transactionID.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySalary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Transaction {

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Item here is this package's Item, which has a name and a description.
     */
    private List<Item> items;

    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;

    private String transactionID;

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Item> getItems() {
        return items;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
