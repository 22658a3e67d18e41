/*
 * Body of the borrower detail response: an alias, a Day, a time string, a Rule link, a
 * MeetingPoint, the list of LoanBorrower entries and a total amount. Getters return fields exactly
 * as parsed, so any absent key yields null.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    private String alias;

    private Day day;

    @SerializedName("loan_borrowers")
    @Expose
    private List<LoanBorrower> loanBorrowers;

    @SerializedName("meeting_point")
    @Expose
    private MeetingPoint meetingPoint;

    private Rule rule;

    private String time;

    /**
     * Parsed as an Integer, unlike the per-borrower string amounts, so a fractional JSON number
     * such as 10.5 makes parsing fail.
     */
    @SerializedName("total_loan_amount")
    @Expose
    private Integer totalLoanAmount;

    public String getAlias() {
        return alias;
    }

    public Day getDay() {
        return day;
    }

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public MeetingPoint getMeetingPoint() {
        return meetingPoint;
    }

    public Rule getRule() {
        return rule;
    }

    public String getTime() {
        return time;
    }

    public Integer getTotalLoanAmount() {
        return totalLoanAmount;
    }
}
