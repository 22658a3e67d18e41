/*
 * Holds the outcome of a salary payment call as Gson decodes it: a response string, a nested
 * Transaction and a payslips value whose shape is not fixed.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySalary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("payment_response")
    @Expose
    private String paymentResponse;
    @SerializedName("transaction")
    @Expose
    private Transaction transaction;
    /**
     * Typed Object, so Gson yields a List for a JSON array, a Map for an object, or a String,
     * Double, Boolean or null for the other cases; check the type before casting.
     */
    @SerializedName("payslips")
    @Expose
    private Object payslips;

    public Object getPayslips() {
        return payslips;
    }

    public void setPayslips(Object payslips) {
        this.payslips = payslips;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public String getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(String paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

}
