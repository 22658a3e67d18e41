package com.obnomex.slide.userapp.model.campaignrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    @SerializedName("id")
    @Expose
    private String id;

    public String getId() {
        return id;
    }
}
