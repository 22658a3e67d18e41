/*
 * Holds a single id string read from the id key.
 */
package com.obnomex.slide.userapp.model.campaignrequest;

public class Transaction {

    private String id;

    public String getId() {
        return id;
    }
}
