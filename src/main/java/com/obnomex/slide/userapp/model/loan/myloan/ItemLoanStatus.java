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

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("status_code")
    @Expose
    private String status_code;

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

    public String getStatus() {
        return status;
    }

    public String getStatus_code() {
        return status_code;
    }

    public String getStatus_name() {
        return status_name;
    }
}
