/*
 * Holds one schedule line whose amount is a Double, unlike the text amount in the return-amount
 * item.
 */
package com.obnomex.slide.userapp.model.investor.return_schedule;

public class LoanStatementItem {

    private Double amount;

    private String description;

    public Double getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
