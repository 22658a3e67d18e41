/*
 * Gson model for a return-amount result: a list of LoanStatement entries plus summary totals, each
 * read from the JSON key named in its @SerializedName. Parsing writes the fields directly by
 * reflection, so the setters matter only for code that builds or edits an instance by hand. A key
 * missing from the JSON leaves its number at 0.0 and the list null.
 */
package com.obnomex.slide.userapp.model.investor.return_amount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("loan_statements")
    @Expose
    private List<LoanStatement> loanStatements = null;
    /**
     * The key text must match the JSON exactly, including the capital letters and the space, or
     * the value stays 0.0.
     */
    @SerializedName("Principal Repayment")
    @Expose
    private double principalRepayment;
    @SerializedName("Interest Repayment")
    @Expose
    private double interestRepayment;
    @SerializedName("investor_interest")
    @Expose
    private double investorInterest;
    @SerializedName("total_interest_repayment")
    @Expose
    private double totalInterestRepayment;
    /**
     * Unlike the other totals this one is kept as a String, so a caller must parse it before doing
     * arithmetic.
     */
    @SerializedName("total_interest")
    @Expose
    private String totalInterest;
    @SerializedName("total_statement")
    @Expose
    private double totalStatement;
    @SerializedName("total_repayment_cycle")
    @Expose
    private double totalRepaymentCycle;
    @SerializedName("total_return")
    @Expose
    private double totalReturn;

    public double getPrincipalRepayment() {
        return principalRepayment;
    }

    public void setPrincipalRepayment(double principalRepayment) {
        this.principalRepayment = principalRepayment;
    }

    public double getInterestRepayment() {
        return interestRepayment;
    }

    public void setInterestRepayment(double interestRepayment) {
        this.interestRepayment = interestRepayment;
    }

    public double getInvestorInterest() {
        return investorInterest;
    }

    /**
     * This setter and the ones below it take an int, which Java widens to double, so a value set
     * by hand through them carries no fraction; parsed values are unaffected because Gson writes
     * the fields directly.
     */
    public void setInvestorInterest(int investorInterest) {
        this.investorInterest = investorInterest;
    }

    public double getTotalInterestRepayment() {
        return totalInterestRepayment;
    }

    public void setTotalInterestRepayment(int totalInterestRepayment) {
        this.totalInterestRepayment = totalInterestRepayment;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public double getTotalStatement() {
        return totalStatement;
    }

    public void setTotalStatement(int totalStatement) {
        this.totalStatement = totalStatement;
    }

    public double getTotalRepaymentCycle() {
        return totalRepaymentCycle;
    }

    public void setTotalRepaymentCycle(int totalRepaymentCycle) {
        this.totalRepaymentCycle = totalRepaymentCycle;
    }

    public double getTotalReturn() {
        return totalReturn;
    }

    public void setTotalReturn(int totalReturn) {
        this.totalReturn = totalReturn;
    }

    public List<LoanStatement> getLoanStatements() {
        return loanStatements;
    }

    public void setLoanStatements(List<LoanStatement> loanStatements) {
        this.loanStatements = loanStatements;
    }

}
