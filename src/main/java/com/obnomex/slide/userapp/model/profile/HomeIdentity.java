/*
 * Holds an identity document's number, expiry date and issue date as untyped values read from the
 * JSON keys "number", "expiry_date" and "issue_date".
 */
package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class HomeIdentity {

    /**
     * Because the field is declared as Object, Gson picks the runtime type from the JSON: a string
     * stays a String, a number becomes a Double (12345 comes back as 12345.0), and JSON null gives
     * null.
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
