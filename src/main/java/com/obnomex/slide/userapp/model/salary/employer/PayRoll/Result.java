/*
 * Wraps a payroll list response: Gson fills payroll from a JSON array of PayRoll objects and total
 * from an integer.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayRoll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * Stays null rather than empty when the key is missing, so check for null before iterating.
     */
    @SerializedName("payroll")
    @Expose
    private List<PayRoll> payroll = null;
    @SerializedName("total")
    @Expose
    private Integer total;

    public List<PayRoll> getPayroll() {
        return payroll;
    }

    public void setPayroll(List<PayRoll> payroll) {
        this.payroll = payroll;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
