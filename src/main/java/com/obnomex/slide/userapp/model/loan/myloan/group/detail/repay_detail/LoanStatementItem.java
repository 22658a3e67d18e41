/*
 * A single line of a LoanStatement: an integer amount with its text description.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

public class LoanStatementItem {

    private Integer amount;

    private String description;

    public Integer getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
