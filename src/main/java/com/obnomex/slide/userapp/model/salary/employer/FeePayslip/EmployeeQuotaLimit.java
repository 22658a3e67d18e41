/*
 * Holds the fee list, whose elements are typed as this package's Fee.
 */
package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import java.util.List;

public class EmployeeQuotaLimit {

    private List<Fee> fee;

    public List<Fee> getFee() {
        return fee;
    }
}
