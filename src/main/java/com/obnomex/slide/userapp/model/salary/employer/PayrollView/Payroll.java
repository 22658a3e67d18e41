/*
 * Holds one payroll summary as Gson reads it from JSON: three salary totals as Double, the month,
 * year and period as strings, an integer outstanding value, a nested Statuses object and a payslip
 * count. Each field pairs @SerializedName, which maps a snake_case JSON key to the field, with
 * @Expose, which only matters when the Gson instance is built to skip fields lacking it. There is
 * no logic, and the getters and setters pass values through unchanged.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayrollView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payroll {

    /**
     * The totals are boxed Doubles, so a key that is missing or null in the JSON leaves the field
     * null, and callers must check before unboxing.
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
     * Month, year and period are kept as text, and Gson accepts a JSON number here too, so a month
     * sent as 7 arrives as the string "7".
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
     * This is an Integer rather than a boolean, so a value such as 1 parses, while true or a
     * fraction such as 1.5 makes Gson throw.
     */
    @SerializedName("is_outstanding")
    @Expose
    private Integer isOutstanding;
    /**
     * Decoded through Statuses' own mapped fields, and null when the key is absent.
     */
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
