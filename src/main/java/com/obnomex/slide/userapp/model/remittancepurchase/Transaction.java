/*
 * Holds one transactionID string, matched to the JSON key of the same spelling.
 */
package com.obnomex.slide.userapp.model.remittancepurchase;

public class Transaction {

    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
