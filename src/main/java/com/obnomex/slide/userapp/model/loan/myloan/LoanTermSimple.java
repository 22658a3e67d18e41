/*
 * Carries a single value, the minimum raised percentage, as an unparsed string that stays null
 * until set.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class LoanTermSimple {
   private String min_raised_percentage;

    public String getMin_raised_percentage() {
        return min_raised_percentage;
    }

    public void setMin_raised_percentage(String min_raised_percentage) {
        this.min_raised_percentage = min_raised_percentage;
    }
}
