/*
 * Wraps the Transaction object found under the transaction key.
 */
package com.obnomex.slide.userapp.model.campaigncheckout;

public class Result {

    private Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }
}
