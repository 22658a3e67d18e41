/*
 * Employer limits keyed by snake_case names: a total employee limit, a remaining balance and the
 * linked user profile id.
 */
package com.obnomex.slide.userapp.model.salary.employer.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employer {

    @SerializedName("employee_limit")
    @Expose
    private Integer employeeLimit;

    @SerializedName("employee_limit_balance")
    @Expose
    private Integer employeeLimitBalance;

    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;

    public Integer getEmployeeLimit() {
        return employeeLimit;
    }

    public Integer getEmployeeLimitBalance() {
        return employeeLimitBalance;
    }

    public String getUserProfileId() {
        return userProfileId;
    }
}
