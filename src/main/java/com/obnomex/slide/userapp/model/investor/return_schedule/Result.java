/*
 * Gson model for a return-schedule result, carrying the same loan statement list and totals as the
 * return-amount result plus a total_profit figure. Parsing writes the fields by reflection, so
 * keys absent from the JSON leave numbers at 0.0 and the list null.
 */
package com.obnomex.slide.userapp.model.investor.return_schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("loan_statements")
    @Expose
    private List<LoanStatement> loanStatements = null;
    /**
     * Matched to a key with a capital letter and a space in it; the text has to equal the JSON key
     * exactly.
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
     * Held as text while every other total is a double, so callers parse it before computing with
     * it.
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
    /**
     * Only in this schedule result; the return-amount result has no such key.
     */
    @SerializedName("total_profit")
    @Expose
    private double totalProfit;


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

    public void setInvestorInterest(double investorInterest) {
        this.investorInterest = investorInterest;
    }

    public double getTotalInterestRepayment() {
        return totalInterestRepayment;
    }

    public void setTotalInterestRepayment(double totalInterestRepayment) {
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

    public void setTotalStatement(double totalStatement) {
        this.totalStatement = totalStatement;
    }

    public double getTotalRepaymentCycle() {
        return totalRepaymentCycle;
    }

    /**
     * Takes an int while the field is a double, so a hand-set cycle count is always whole; the
     * total-profit setter below works the same way, unlike the other setters here, which take
     * double.
     */
    public void setTotalRepaymentCycle(int totalRepaymentCycle) {
        this.totalRepaymentCycle = totalRepaymentCycle;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(int totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getTotalReturn() {
        return totalReturn;
    }

    public void setTotalReturn(double totalReturn) {
        this.totalReturn = totalReturn;
    }

    public List<LoanStatement> getLoanStatements() {
        return loanStatements;
    }

    public void setLoanStatements(List<LoanStatement> loanStatements) {
        this.loanStatements = loanStatements;
    }

}
