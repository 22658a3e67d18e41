/*
 * Splits a borrower's repayment into four double parts: interest, principal, late payment fee and
 * loan administration fee. Gson reads them from JSON keys that are capitalised and contain spaces.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group_receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Repayment {

    /**
     * These keys must match the JSON text exactly, spaces and capitals included. A key that
     * differs even slightly leaves its field at 0.0.
     */
    @SerializedName(value = "Interest Repayment")
    @Expose
    private double interestRepayment;

    @SerializedName(value = "Principal Repayment")
    @Expose
    private double principalRepayment;

    @SerializedName(value = "Late Payment Fee")
    @Expose
    private double latePaymentFee;

    @SerializedName(value = "Loan Administration Fee")
    @Expose
    private double loanAdministrationFee;

    public double getLoanAdministrationFee() {
        return loanAdministrationFee;
    }

    /**
     * This takes an int, which Java widens to the double field, so a value set through this method
     * never has a fractional part.
     */
    public void setLoanAdministrationFee(int loanAdministrationFee) {
        this.loanAdministrationFee = loanAdministrationFee;
    }

    public double getLatePaymentFee() {
        return latePaymentFee;
    }

    public void setLatePaymentFee(double latePaymentFee) {
        this.latePaymentFee = latePaymentFee;
    }

    public double getInterestRepayment() {
        return interestRepayment;
    }

    public void setInterestRepayment(double interestRepayment) {
        this.interestRepayment = interestRepayment;
    }

    public double getPrincipalRepayment() {
        return principalRepayment;
    }

    public void setPrincipalRepayment(double principalRepayment) {
        this.principalRepayment = principalRepayment;
    }
}
