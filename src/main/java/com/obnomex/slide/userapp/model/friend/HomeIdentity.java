/*
 * Holds one identity record that Gson fills from a JSON object with the keys number, expiry_date
 * and issue_date, read and replaced through plain getters and setters.
 */
package com.obnomex.slide.userapp.model.friend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeIdentity {

    /**
     * Typed as Object, so Gson stores whatever JSON value arrives here and in both date fields,
     * such as a String, a Double for a number, or null.
     */
    @SerializedName("number")
    @Expose
    private Object number;
    @SerializedName("expiry_date")
    @Expose
    private Object expiryDate;
    @SerializedName("issue_date")
    @Expose
    private Object issueDate;

    public Object getNumber() {
        return number;
    }

    public void setNumber(Object number) {
        this.number = number;
    }

    public Object getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Object expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Object getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(Object issueDate) {
        this.issueDate = issueDate;
    }

}
