/*
 * Holds the payment_response string, mapped by @SerializedName, and a Transaction carrying an id;
 * each is null when its key is absent.
 */
package com.obnomex.slide.userapp.model.campaignrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("payment_response")
    @Expose
    private String paymentResponse;

    private Transaction transaction;

    public String getPaymentResponse() {
        return paymentResponse;
    }

    public Transaction getTransaction() {
        return transaction;
    }
}
