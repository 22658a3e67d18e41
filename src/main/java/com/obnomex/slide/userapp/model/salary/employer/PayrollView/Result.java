/*
 * Holds two lists, payroll and payslips, each returned as the deserialized instance itself.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayrollView;

import java.util.List;

public class Result {

    private List<Payroll> payroll;

    private List<Payslip> payslips;

    public List<Payroll> getPayroll() {
        return payroll;
    }

    public List<Payslip> getPayslips() {
        return payslips;
    }
}
