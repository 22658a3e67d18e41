package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Hoa {

    @SerializedName("request")
    @Expose
    private Request request;

    public Request getRequest() {
        return request;
    }
}
