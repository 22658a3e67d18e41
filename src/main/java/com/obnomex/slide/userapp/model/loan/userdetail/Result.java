/*
 * Top-level result of a loan detail response. It joins the borrower list, the loan information,
 * the organizer and a single borrower object, which Gson fills from their snake_case keys.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * With no import, LoanBorrower here resolves to the class of that name in this package, not
     * the group_receipt type. The list stays null when loan_borrowers is absent.
     */
    @SerializedName(value = "loan_borrowers")
    @Expose
    private List<LoanBorrower> loanBorrowers = null;

    @SerializedName(value = "loan_information")
    @Expose
    private LoanInformation loanInformation;

    @SerializedName(value = "loan_organizer")
    @Expose
    private LoanOrganizer loanOrganizer;

    @SerializedName(value = "borrower")
    @Expose
    private Borrower borrower;

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    public LoanInformation getLoanInformation() {
        return loanInformation;
    }

    public void setLoanInformation(LoanInformation loanInformation) {
        this.loanInformation = loanInformation;
    }

    public LoanOrganizer getLoanOrganizer() {
        return loanOrganizer;
    }

    public void setLoanOrganizer(LoanOrganizer loanOrganizer) {
        this.loanOrganizer = loanOrganizer;
    }

    public Borrower getBorrower() {
        return borrower;
    }

    public void setBorrower(Borrower borrower) {
        this.borrower = borrower;
    }

}
