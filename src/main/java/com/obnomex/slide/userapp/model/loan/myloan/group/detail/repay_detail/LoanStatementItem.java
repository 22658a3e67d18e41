package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanStatementItem {

    @SerializedName("amount")
    @Expose
    private Integer amount;

    @SerializedName("description")
    @Expose
    private String description;

    public Integer getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
