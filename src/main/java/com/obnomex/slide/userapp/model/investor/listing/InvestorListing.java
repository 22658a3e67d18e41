package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvestorListing {

    @SerializedName("result")
    @Expose
    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    @SerializedName("total")
    @Expose
    private Long total;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Long getTotal() {
        return total;
    }
}
