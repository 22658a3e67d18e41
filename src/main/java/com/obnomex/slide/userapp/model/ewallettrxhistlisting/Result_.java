/*
 * One e-wallet transaction: amount, creation time, description, module code and transaction ID,
 * read from JSON by Gson.
 */
package com.obnomex.slide.userapp.model.ewallettrxhistlisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result_ {

    /**
     * Boxed Double; null when amount is missing, so unboxing it then throws.
     */
    private Double amount;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    private String description;

    @SerializedName("module_code")
    @Expose
    private String moduleCode;

    private String transactionID;

    public Double getAmount() {
        return amount;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public String getTransactionID() {
        return transactionID;
    }
}
