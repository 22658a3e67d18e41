package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.List;

public class Result {

    /**
     * Starts null and is replaced as a whole by setStatements. Check for null before iterating.
     */
    @a_2
    @c_2(a = "statements")
    private List<Statement> statements = null;

    @a_2
    @c_2(a = "loan")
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
