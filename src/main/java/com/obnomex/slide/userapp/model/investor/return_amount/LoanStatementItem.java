/*
 * Holds one statement line: an amount kept as text and its description.
 */
package com.obnomex.slide.userapp.model.investor.return_amount;

public class LoanStatementItem {

    private String amount;

    private String description;

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
