package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemLoanStatus {

    @SerializedName("created_at")
    @Expose
    private String created_at;

    @SerializedName("days_left")
    @Expose
    private String days_left;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("expired_date")
    @Expose
    private String expired_date;

    @SerializedName("is_current")
    @Expose
    private String is_current;

    @SerializedName("status_name")
    @Expose
    private String status_name;

    public String getCreated_at() {
        return created_at;
    }

    public String getDays_left() {
        return days_left;
    }

    public String getDescription() {
        return description;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getIs_current() {
        return is_current;
    }

    public String getStatus_name() {
        return status_name;
    }
}
