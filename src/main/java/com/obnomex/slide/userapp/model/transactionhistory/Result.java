/*
 * One history row with currency, timestamp, description, amount, id, type fields and module code,
 * all held as strings. Most keys map through @SerializedName, while module_code, transactionID,
 * description and type map by their exact field names.
 */
package com.obnomex.slide.userapp.model.transactionhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    private String description;

    /**
     * Field keeps the JSON spelling, so its getter is getModule_code.
     */
    private String module_code;

    /**
     * Amount is a String, so totals or sorting by value need parsing first; compared as text,
     * "100" sorts before "20".
     */
    @SerializedName("transaction_amount")
    @Expose
    private String transactionAmount;

    private String transactionID;

    @SerializedName("transaction_type")
    @Expose
    private String transactionType;

    @SerializedName("transaction_type_code")
    @Expose
    private String transactionTypeCode;

    private String type;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getModule_code() {
        return module_code;
    }

    public String getTransactionAmount() {
        return transactionAmount;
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

    public String getType() {
        return type;
    }
}
