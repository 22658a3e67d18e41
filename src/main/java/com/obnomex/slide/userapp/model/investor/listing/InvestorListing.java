/*
 * Holds a page of investor listings: a list of this package's Result entries, an Integer status
 * code and a total count.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InvestorListing {

    private ArrayList<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    /**
     * Boxed Long, so it is null when the response omits it.
     */
    private Long total;

    public ArrayList<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Long getTotal() {
        return total;
    }
}
