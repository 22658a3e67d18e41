/*
 * One entry of Result.loanBorrowers, pairing a Borrower with this member's id, role and money
 * figures.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {

    private Borrower borrower;

    private String id;

    /**
     * Amounts arrive as strings, not numbers, so loanAmount and totalPaid must be parsed before
     * any arithmetic, and a non-numeric value fails at that parse.
     */
    @SerializedName("loan_amount")
    @Expose
    private String loanAmount;

    private String role;

    @SerializedName("total_paid")
    @Expose
    private String totalPaid;

    public Borrower getBorrower() {
        return borrower;
    }

    public String getId() {
        return id;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getRole() {
        return role;
    }

    public String getTotalPaid() {
        return totalPaid;
    }
}
