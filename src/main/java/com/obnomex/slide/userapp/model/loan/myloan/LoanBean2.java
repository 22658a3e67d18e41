/*
 * Holds four money figures for a loan summary as strings: loan amount, total repayment, total paid
 * and amount still to pay. Nothing here computes one from the others, so their consistency depends
 * on whoever sets them.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class LoanBean2 {

    private String loan_amount;
    private String total_repayment_amount;
    private String total_paid;
    private String amount_to_pay;

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getTotal_repayment_amount() {
        return total_repayment_amount;
    }

    public void setTotal_repayment_amount(String total_repayment_amount) {
        this.total_repayment_amount = total_repayment_amount;
    }

    public String getTotal_paid() {
        return total_paid;
    }

    public void setTotal_paid(String total_paid) {
        this.total_paid = total_paid;
    }

    public String getAmount_to_pay() {
        return amount_to_pay;
    }

    public void setAmount_to_pay(String amount_to_pay) {
        this.amount_to_pay = amount_to_pay;
    }

}
