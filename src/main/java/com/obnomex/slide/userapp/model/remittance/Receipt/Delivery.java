/*
 * Delivery record for a receipt: the delivery transaction ID and the update time, both mapped from
 * snake_case keys and kept as raw strings.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {

    @SerializedName("delivery_transactionID")
    @Expose
    private String deliveryTransactionID;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    public String getDeliveryTransactionID() {
        return deliveryTransactionID;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
