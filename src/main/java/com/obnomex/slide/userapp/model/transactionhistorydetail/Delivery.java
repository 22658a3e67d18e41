/*
 * Delivery part of a transaction detail response; Gson fills completedAt from the JSON key
 * "completed_at" and keeps it as an unparsed string.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {

    @SerializedName("completed_at")
    @Expose
    private String completedAt;

    public String getCompletedAt() {
        return completedAt;
    }
}
