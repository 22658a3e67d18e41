/*
 * One employer entry that exposes only company_type; Gson ignores the other keys of the JSON
 * object.
 */
package com.obnomex.slide.userapp.model.salary.employer.ListEmployer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("company_type")
    @Expose
    private String companyType;

    public String getCompanyType() {
        return companyType;
    }
}
