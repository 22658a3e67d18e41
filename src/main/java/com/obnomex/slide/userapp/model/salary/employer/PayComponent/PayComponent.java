/*
 * Reply listing pay components as this package's Result entries with an Integer status code. The
 * list is null when its key is missing.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayComponent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayComponent {

    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
