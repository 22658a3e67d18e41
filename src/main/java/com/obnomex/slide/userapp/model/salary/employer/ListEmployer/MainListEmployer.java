/*
 * List reply whose total is an Integer, unlike the String total of the employee list, so callers
 * read the two counts differently.
 */
package com.obnomex.slide.userapp.model.salary.employer.ListEmployer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainListEmployer {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    private Integer total;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getTotal() {
        return total;
    }
}
