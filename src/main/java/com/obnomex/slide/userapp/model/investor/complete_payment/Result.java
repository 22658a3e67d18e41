/*
 * Holds a single transaction ID string read from a payment-completion response.
 */
package com.obnomex.slide.userapp.model.investor.complete_payment;

public class Result {

    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
