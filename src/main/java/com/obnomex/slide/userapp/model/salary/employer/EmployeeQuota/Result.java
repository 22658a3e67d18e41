/*
 * Holds one decoded employee quota response: Gson binds the JSON keys employee_quota_request,
 * transaction and payment_response to the three fields, and the getters return them unchanged. A
 * key missing from the JSON leaves its field null, so callers must null-check each getter's
 * result.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeQuota;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName(value = "employee_quota_request")
    private EmployeeQuotaRequest employeeQuotaRequest;
    @Expose
    @SerializedName(value = "transaction")
    private Transaction transaction;
    /**
     * Typed String, so Gson accepts a JSON string, number or boolean here and keeps its text. A
     * nested JSON object under payment_response makes parsing fail with a JsonSyntaxException.
     */
    @Expose
    @SerializedName(value = "payment_response")
    private String paymentResponse;

    public EmployeeQuotaRequest getEmployeeQuotaRequest() {
        return employeeQuotaRequest;
    }

    public void setEmployeeQuotaRequest(EmployeeQuotaRequest employeeQuotaRequest) {
        this.employeeQuotaRequest = employeeQuotaRequest;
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
