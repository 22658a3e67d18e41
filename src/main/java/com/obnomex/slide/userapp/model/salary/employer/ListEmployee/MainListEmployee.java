/*
 * List reply with result entries, a status code and a total count. Here total is declared as a
 * String, so callers must parse it before doing arithmetic.
 */
package com.obnomex.slide.userapp.model.salary.employer.ListEmployee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainListEmployee {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    private String total;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public String getTotal() {
        return total;
    }
}
