package com.obnomex.slide.userapp.model.salary.employer.EmployeeQuota;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmployeeQuotaRequest {

    @SerializedName("amount")
    @Expose
    private Double amount;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("qty")
    @Expose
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
