/*
 * Remittance record with an id, a pending status and a target amount, each exposed through a
 * read-only getter. Nothing in the class assigns these fields, so they stay null until Gson fills
 * them.
 */
package com.obnomex.slide.userapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Remittance {

    private String id;

    @SerializedName("pending_status")
    @Expose
    private String pendingStatus;

    @SerializedName("to_amount")
    @Expose
    private Double toAmount;

    public String getId() {
        return id;
    }

    public String getPendingStatus() {
        return pendingStatus;
    }

    public Double getToAmount() {
        return toAmount;
    }
}
