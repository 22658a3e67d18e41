package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option {

    @SerializedName("fri")
    @Expose
    private Integer fri;

    @SerializedName("mon")
    @Expose
    private Integer mon;

    @SerializedName("sat")
    @Expose
    private Integer sat;

    @SerializedName("sun")
    @Expose
    private Integer sun;

    @SerializedName("thu")
    @Expose
    private Integer thu;

    @SerializedName("tue")
    @Expose
    private Integer tue;

    @SerializedName("wed")
    @Expose
    private Integer wed;

    public Integer getFri() {
        return fri;
    }

    public Integer getMon() {
        return mon;
    }

    public Integer getSat() {
        return sat;
    }

    public Integer getSun() {
        return sun;
    }

    public Integer getThu() {
        return thu;
    }

    public Integer getTue() {
        return tue;
    }

    public Integer getWed() {
        return wed;
    }
}
