/*
 * Investor check response wrapping one Result with the KYC flag.
 */
package com.obnomex.slide.userapp.model.investor.check_investor;

public class CheckInvestor {

    private Result result;

    public Result getResult() {
        return result;
    }
}
