/*
 * Wraps the single string value read from Result's day object.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

public class Day {

    private String value;

    public String getValue() {
        return value;
    }
}
