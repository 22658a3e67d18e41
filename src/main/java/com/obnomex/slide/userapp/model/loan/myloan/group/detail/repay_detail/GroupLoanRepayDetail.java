/*
 * Top-level repay detail response: a status_code integer and a Result holding the borrower,
 * per-period loan statements and repayment totals.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupLoanRepayDetail {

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
