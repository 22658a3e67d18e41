package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Delivery {

    @SerializedName("remarks")
    @Expose
    private String remarks;

    public String getRemarks() {
        return remarks;
    }
}
