package com.obnomex.slide.userapp.model.salary.employer.PaySalary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("name")
    @Expose
    private String name;

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }
}
