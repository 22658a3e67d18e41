package com.obnomex.slide.userapp.model.remittance_service_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {

    @SerializedName("result")
    @Expose
    private List<Result_> result;

    public List<Result_> getResult() {
        return result;
    }
}
