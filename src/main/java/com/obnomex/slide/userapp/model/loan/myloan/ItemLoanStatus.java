/*
 * Describes one loan status entry; LoanDetail holds these as a list in loan_status.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class ItemLoanStatus {

    /**
     * Every field, dates and days_left included, is a String, so date or number use needs parsing
     * that copes with null or malformed text.
     */
    private String created_at;

    private String days_left;

    private String description;

    private String expired_date;

    /**
     * Text, not a Boolean, so checks against it are string comparisons and the exact values sent
     * decide the outcome.
     */
    private String is_current;

    private String status;

    private String status_code;

    private String status_name;

    public String getCreated_at() {
        return created_at;
    }

    public String getDays_left() {
        return days_left;
    }

    public String getDescription() {
        return description;
    }

    public String getExpired_date() {
        return expired_date;
    }

    public String getIs_current() {
        return is_current;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_code() {
        return status_code;
    }

    public String getStatus_name() {
        return status_name;
    }
}
