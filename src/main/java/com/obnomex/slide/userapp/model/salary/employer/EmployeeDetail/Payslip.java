/*
 * Carries one payslip's identifier, status and payment time as Gson decodes them from the
 * payslipID, status and paid_at keys, with plain getters and setters.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payslip {

    /**
     * The JSON key payslipID is camel case, unlike the snake_case keys elsewhere, so the
     * annotation value must match it exactly or Gson leaves this field null.
     */
    @SerializedName("payslipID")
    @Expose
    private String payslipID;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * paid_at is Object, so it keeps whatever type the payload sends and is null when missing or
     * JSON null.
     */
    @SerializedName("paid_at")
    @Expose
    private Object paidAt;

    /**
     * 
     * @return
     *     The payslipID
     */
    public String getPayslipID() {
        return payslipID;
    }

    /**
     * 
     * @param payslipID
     *     The payslipID
     */
    public void setPayslipID(String payslipID) {
        this.payslipID = payslipID;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The paidAt
     */
    public Object getPaidAt() {
        return paidAt;
    }

    /**
     * 
     * @param paidAt
     *     The paid_at
     */
    public void setPaidAt(Object paidAt) {
        this.paidAt = paidAt;
    }

}
