/*
 * Salary payment reply that pairs this package's Result with an Integer status code. It keeps no
 * message field.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySalary;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaySalary {

    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer statusCode;

    public Result getResult() {
        return result;
    }

    public Integer getStatusCode() {
        return statusCode;
    }
}
