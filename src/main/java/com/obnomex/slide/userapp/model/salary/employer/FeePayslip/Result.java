/*
 * Decodes a fee-payslip response whose top-level keys contain spaces and capitals. The
 * @SerializedName strings must match those keys exactly, including the spaces and letter case. A
 * mismatch or absence leaves the field null without any error.
 */
package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @Expose
    @SerializedName(value = "Employee Quota Limit")
    private EmployeeQuotaLimit employeeQuotaLimit;
    @Expose
    @SerializedName(value = "Salary Send")
    private SalarySend salarySend;

    public EmployeeQuotaLimit getEmployeeQuotaLimit() {
        return employeeQuotaLimit;
    }

    public void setEmployeeQuotaLimit(EmployeeQuotaLimit employeeQuotaLimit) {
        this.employeeQuotaLimit = employeeQuotaLimit;
    }

    public SalarySend getSalarySend() {
        return salarySend;
    }

    public void setSalarySend(SalarySend salarySend) {
        this.salarySend = salarySend;
    }
}
