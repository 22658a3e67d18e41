package com.obnomex.slide.userapp.model.paymentmode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("attribute")
    @Expose
    private List<Object> attribute;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("self_service")
    @Expose
    private Boolean selfService;

    public List<Object> getAttribute() {
        return attribute;
    }

    public String getCode() {
        return code;
    }

    public Boolean isSelfService() {
        return selfService;
    }
}
