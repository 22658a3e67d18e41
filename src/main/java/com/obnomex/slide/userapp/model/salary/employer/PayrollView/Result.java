package com.obnomex.slide.userapp.model.salary.employer.PayrollView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("payroll")
    @Expose
    private List<Payroll> payroll;

    @SerializedName("payslips")
    @Expose
    private List<Payslip> payslips;

    public List<Payroll> getPayroll() {
        return payroll;
    }

    public List<Payslip> getPayslips() {
        return payslips;
    }
}
