/*
 * Pay slip company data that carries only the company_name string; other keys in the object are
 * ignored.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySlip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Company {

    @SerializedName("company_name")
    @Expose
    private String companyName;

    public String getCompanyName() {
        return companyName;
    }
}
