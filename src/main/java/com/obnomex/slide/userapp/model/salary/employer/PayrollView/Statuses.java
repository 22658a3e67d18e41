/*
 * Holds the per-status values nested under a payroll's statuses key, as Gson maps them from JSON.
 * The two pending values are strings and the other four are boxed Integers, so the fields do not
 * share one type and callers reading them together must convert.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayrollView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statuses {

    /**
     * These Strings take JSON numbers too, so a count sent as 3 is kept as "3".
     */
    @SerializedName("pending_payment")
    @Expose
    private String pendingPayment;
    @SerializedName("pending_acknowledgement")
    @Expose
    private String pendingAcknowledgement;
    /**
     * The boxed Integers are null when the key is missing, and a fractional value such as 2.5
     * makes Gson throw.
     */
    @SerializedName("acknowledged")
    @Expose
    private Integer acknowledged;
    @SerializedName("collected")
    @Expose
    private Integer collected;
    @SerializedName("rejected")
    @Expose
    private Integer rejected;


    @SerializedName("expired")
    @Expose
    private Integer expired;


    public String getPendingPayment() {
        return pendingPayment;
    }

    public void setPendingPayment(String pendingPayment) {
        this.pendingPayment = pendingPayment;
    }

    public String getPendingAcknowledgement() {
        return pendingAcknowledgement;
    }

    public void setPendingAcknowledgement(String pendingAcknowledgement) {
        this.pendingAcknowledgement = pendingAcknowledgement;
    }

    public Integer getAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(Integer acknowledged) {
        this.acknowledged = acknowledged;
    }

    public Integer getCollected() {
        return collected;
    }

    public void setCollected(Integer collected) {
        this.collected = collected;
    }

    public Integer getRejected() {
        return rejected;
    }

    public void setRejected(Integer rejected) {
        this.rejected = rejected;
    }

    public Integer getExpired() {
        return expired;
    }

    public void setExpired(Integer expired) {
        this.expired = expired;
    }
}
