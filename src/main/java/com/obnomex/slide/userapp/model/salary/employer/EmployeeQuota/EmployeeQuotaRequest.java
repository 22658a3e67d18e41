/*
 * Holds the amount as a Double and the id and quantity as strings. Only getters exist, so no value
 * can be set through this class.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeQuota;

public class EmployeeQuotaRequest {

    private Double amount;

    private String id;

    private String qty;

    public Double getAmount() {
        return amount;
    }

    public String getId() {
        return id;
    }

    public String getQty() {
        return qty;
    }
}
