/*
 * Wraps the payload Gson reads: a Loan under "loan" and a list of Statement objects under
 * "statements". Both stay null when their key is missing, so callers must check before
 * dereferencing or iterating.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @Expose
    @SerializedName("statements")
    private List<Statement> statements = null;

    @Expose
    @SerializedName("loan")
    private Loan loan;


    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public List<Statement> getStatements() {
        return statements;
    }

    public void setStatements(List<Statement> statements) {
        this.statements = statements;
    }
}
