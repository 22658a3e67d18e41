/*
 * Receipt transaction header: ID, creation time, currency code, remark, total and its line Items,
 * read from JSON by Gson.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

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

    private List<Item> items;

    private String remark;

    /**
     * The total is a boxed Double while Item amounts are strings; it is null if total_amount is
     * missing.
     */
    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;

    private String transactionID;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<Item> getItems() {
        return items;
    }

    public String getRemark() {
        return remark;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
