package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CriteriaSetting {

    @SerializedName("criteria")
    @Expose
    private String criteria;

    @SerializedName("value")
    @Expose
    private String value;

    public String getCriteria() {
        return criteria;
    }

    public String getValue() {
        return value;
    }
}
