package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayComponent {

    @SerializedName("deductible")
    @Expose
    private List<Deductible> deductible;

    @SerializedName("earning")
    @Expose
    private List<Earning> earning;

    public List<Deductible> getDeductible() {
        return deductible;
    }

    public List<Earning> getEarning() {
        return earning;
    }
}
