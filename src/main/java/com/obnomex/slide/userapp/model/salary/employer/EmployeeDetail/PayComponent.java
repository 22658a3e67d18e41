/*
 * Groups two lists, deductible and earning, whose element types come from this package. The
 * getters return the lists themselves.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import java.util.List;

public class PayComponent {

    private List<Deductible> deductible;

    private List<Earning> earning;

    public List<Deductible> getDeductible() {
        return deductible;
    }

    public List<Earning> getEarning() {
        return earning;
    }
}
