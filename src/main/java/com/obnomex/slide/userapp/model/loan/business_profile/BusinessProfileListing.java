/*
 * Wraps a business profile response: a Result with the business name and selfie image, plus a
 * status code.
 */
package com.obnomex.slide.userapp.model.loan.business_profile;

public class BusinessProfileListing {

    private Result result;

    private Integer status_code;

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }
}
