/*
 * Wraps a single Request, the same type Loan also carries.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class Hoa {

    private Request request;

    public Request getRequest() {
        return request;
    }
}
