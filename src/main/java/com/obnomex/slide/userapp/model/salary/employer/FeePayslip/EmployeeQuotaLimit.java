package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EmployeeQuotaLimit {

    @SerializedName("fee")
    @Expose
    private List<Fee> fee;

    public List<Fee> getFee() {
        return fee;
    }
}
