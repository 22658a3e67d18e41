/*
 * One named fee: its transaction_fee amount kept as a string and an is_percentage flag.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fee {

    private String name;

    @SerializedName("transaction_fee")
    @Expose
    private String transactionFee;

    @SerializedName("is_percentage")
    @Expose
    private Boolean isPercentage;

    public String getName() {
        return name;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    /**
     * Returns the boxed Boolean, so it is null when is_percentage is absent and unboxing it then
     * throws.
     */
    public Boolean isIsPercentage() {
        return isPercentage;
    }
}
