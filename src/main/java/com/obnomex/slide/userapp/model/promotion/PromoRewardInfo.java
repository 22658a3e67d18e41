/*
 * Holds a reward amount and a transaction type read from transaction_type; the amount is text and
 * needs parsing before arithmetic.
 */
package com.obnomex.slide.userapp.model.promotion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoRewardInfo {

    private String amount;

    @SerializedName("transaction_type")
    @Expose
    private String transactionType;

    public String getAmount() {
        return amount;
    }

    public String getTransactionType() {
        return transactionType;
    }
}
