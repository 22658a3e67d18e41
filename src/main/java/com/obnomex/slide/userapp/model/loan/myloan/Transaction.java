/*
 * Transaction record inside statement entries, with Gson annotations giving explicit JSON keys for
 * most fields.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * Neither this nor transactionID has annotations; with excludeFieldsWithoutExposeAnnotation
     * both are skipped, otherwise their keys are the field names as written.
     */
    private String description;

    /**
     * Boxed Double, null when absent and subject to floating-point rounding.
     */
    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;

    private String transactionID;

    /**
     * transaction_type and transaction_type_code are separate keys mapped to separate fields.
     */
    @SerializedName("transaction_type")
    @Expose
    private String transactionType;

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

    public Double getTotalAmount() {
        return totalAmount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }
}
