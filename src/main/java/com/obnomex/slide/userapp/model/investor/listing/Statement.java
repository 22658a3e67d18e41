/*
 * Holds the statement block of a Result. Due and next-payment dates and the repayment cycles are
 * kept as raw strings, and four money totals as doubles, all filled by Gson from their keys. The
 * getters return fields unchanged.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statement {
    @Expose
    @SerializedName(value = "due_date")
    private String dueDate;
    /**
     * The next and the current repayment cycles arrive as separate strings under their own keys.
     */
    @Expose
    @SerializedName(value = "next_statement_repayment_cycle")
    private String nextStatementRepaymentCycle;
    @Expose
    @SerializedName(value = "statement_repayment_cycle")
    private String statementRepaymentCycle;
    @Expose
    @SerializedName(value = "due_repayment")
    private String dueRepayment;
    /**
     * Missing totals read as 0.0 because these are primitives; Gson writes fractional values such
     * as 125.5 straight into the field by reflection.
     */
    @Expose
    @SerializedName(value = "total_amount")
    private double totalAmount;
    @Expose
    @SerializedName(value = "total_paid")
    private double totalPaid;
    @Expose
    @SerializedName(value = "next_payment_total_amount")
    private double nextPaymentTotalAmount;
    @Expose
    @SerializedName(value = "total_arrears")
    private double totalArrears;
    /**
     * nextPaymentDate and nextRepaymentDate are read from two different keys and kept apart;
     * nothing here compares them.
     */
    @Expose
    @SerializedName(value = "next_payment_date")
    private String nextPaymentDate;
    @Expose
    @SerializedName(value = "next_repayment_date")
    private String nextRepaymentDate;

    public double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Takes an int that Java widens to double, so any value set here is whole, with 125 becoming
     * 125.0; a fractional total can only come from Gson's field write. The other total setters
     * below follow the same pattern.
     */
    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(int totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueRepayment() {
        return dueRepayment;
    }

    public void setDueRepayment(String dueRepayment) {
        this.dueRepayment = dueRepayment;
    }

    public String getStatementRepaymentCycle() {
        return statementRepaymentCycle;
    }

    public void setStatementRepaymentCycle(String statementRepaymentCycle) {
        this.statementRepaymentCycle = statementRepaymentCycle;
    }

    /**
     * Returns the mapped double; a missing key gives 0.0 rather than any marker of absence.
     */
    public double getNextPaymentTotalAmount() {
        return nextPaymentTotalAmount;
    }

    public void setNextPaymentTotalAmount(int nextPaymentTotalAmount) {
        this.nextPaymentTotalAmount = nextPaymentTotalAmount;
    }

    public double getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(int totalArrears) {
        this.totalArrears = totalArrears;
    }

    public String getNextPaymentDate() {
        return nextPaymentDate;
    }

    public void setNextPaymentDate(String nextPaymentDate) {
        this.nextPaymentDate = nextPaymentDate;
    }

    public String getNextRepaymentDate() {
        return nextRepaymentDate;
    }

    public void setNextRepaymentDate(String nextRepaymentDate) {
        this.nextRepaymentDate = nextRepaymentDate;
    }

    public String getNextStatementRepaymentCycle() {
        return nextStatementRepaymentCycle;
    }

    public void setNextStatementRepaymentCycle(String nextStatementRepaymentCycle) {
        this.nextStatementRepaymentCycle = nextStatementRepaymentCycle;
    }
}
