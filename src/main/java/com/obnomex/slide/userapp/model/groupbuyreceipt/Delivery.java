/*
 * Delivery part of a receipt, holding only a remarks string.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

public class Delivery {

    private String remarks;

    public String getRemarks() {
        return remarks;
    }
}
