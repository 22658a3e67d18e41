package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WorkingHoursInfo {

    @SerializedName("option")
    @Expose
    private Option option;

    public Option getOption() {
        return option;
    }
}
