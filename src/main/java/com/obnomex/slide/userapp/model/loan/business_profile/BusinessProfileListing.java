package com.obnomex.slide.userapp.model.loan.business_profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessProfileListing {

    @SerializedName("result")
    @Expose
    private Boolean result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public Boolean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
