/*
 * Holds the transactionID string, matched by its exact camelCase key.
 */
package com.obnomex.slide.userapp.model.campaigncheckout;

public class Transaction {

    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
