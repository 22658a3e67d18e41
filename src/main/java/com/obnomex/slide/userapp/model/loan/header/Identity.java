/*
 * Holds identity document details: number, issue date and expiry date, with the dates kept as
 * unparsed strings mapped from snake_case keys.
 */
package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Identity {

    /**
     * Dates are text, so ordering or expiry checks need parsing first.
     */
    @SerializedName("expiry_date")
    @Expose
    private String expiryDate;

    @SerializedName("issue_date")
    @Expose
    private String issueDate;

    private String number;

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getNumber() {
        return number;
    }
}
