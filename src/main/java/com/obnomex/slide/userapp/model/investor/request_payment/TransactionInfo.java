/*
 * Holds one transaction ID string, readable through its getter only.
 */
package com.obnomex.slide.userapp.model.investor.request_payment;

public class TransactionInfo {

    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }
}
