/*
 * Holds one payroll summary decoded by Gson from a JSON object, each field bound to the snake_case
 * key named in its @SerializedName annotation. Totals are Double, counts are Integer, and month,
 * year and period are text, while a nested Statuses object carries the per-status breakdown. The
 * getters and setters only read and write the fields, with no checks or conversion.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayRoll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayRoll {

    /**
     * Keys missing from the JSON leave these boxed fields null, so unboxing a total or count into
     * a primitive throws NullPointerException; check for null first.
     */
    @SerializedName("total_net_salary")
    @Expose
    private Double totalNetSalary;
    @SerializedName("total_credit_salary")
    @Expose
    private Double totalCreditSalary;
    @SerializedName("total_noncredit_salary")
    @Expose
    private Double totalNoncreditSalary;
    /**
     * Month, year and period stay as the raw strings from the JSON, so any date logic must parse
     * them itself.
     */
    @SerializedName("payroll_month")
    @Expose
    private String payrollMonth;
    @SerializedName("payroll_year")
    @Expose
    private String payrollYear;
    @SerializedName("payroll_period")
    @Expose
    private String payrollPeriod;
    /**
     * Kept as a number rather than a Boolean, so callers compare it against the integer value in
     * the JSON.
     */
    @SerializedName("is_outstanding")
    @Expose
    private Integer isOutstanding;
    @SerializedName("statuses")
    @Expose
    private Statuses statuses;
    @SerializedName("total_payslip")
    @Expose
    private Integer totalPayslip;

    public Double getTotalNetSalary() {
        return totalNetSalary;
    }

    public void setTotalNetSalary(Double totalNetSalary) {
        this.totalNetSalary = totalNetSalary;
    }

    public Double getTotalCreditSalary() {
        return totalCreditSalary;
    }

    public void setTotalCreditSalary(Double totalCreditSalary) {
        this.totalCreditSalary = totalCreditSalary;
    }

    public Double getTotalNoncreditSalary() {
        return totalNoncreditSalary;
    }

    public void setTotalNoncreditSalary(Double totalNoncreditSalary) {
        this.totalNoncreditSalary = totalNoncreditSalary;
    }

    public String getPayrollMonth() {
        return payrollMonth;
    }

    public void setPayrollMonth(String payrollMonth) {
        this.payrollMonth = payrollMonth;
    }

    public String getPayrollYear() {
        return payrollYear;
    }

    public void setPayrollYear(String payrollYear) {
        this.payrollYear = payrollYear;
    }

    public String getPayrollPeriod() {
        return payrollPeriod;
    }

    public void setPayrollPeriod(String payrollPeriod) {
        this.payrollPeriod = payrollPeriod;
    }

    public Integer getIsOutstanding() {
        return isOutstanding;
    }

    public void setIsOutstanding(Integer isOutstanding) {
        this.isOutstanding = isOutstanding;
    }

    public Statuses getStatuses() {
        return statuses;
    }

    public void setStatuses(Statuses statuses) {
        this.statuses = statuses;
    }

    public Integer getTotalPayslip() {
        return totalPayslip;
    }

    public void setTotalPayslip(Integer totalPayslip) {
        this.totalPayslip = totalPayslip;
    }


}
