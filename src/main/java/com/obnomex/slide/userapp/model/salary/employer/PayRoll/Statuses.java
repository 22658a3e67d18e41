/*
 * Maps the status breakdown nested under a payroll's statuses key, one field per status name, with
 * plain getters and setters and no logic.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayRoll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statuses {

    /**
     * These two fields are typed String while the other statuses are Integer, so Gson stores a
     * JSON number here as text, for example "3". Parse it before adding it to the other counts.
     */
    @SerializedName("pending_payment")
    @Expose
    private String pendingPayment;
    @SerializedName("pending_acknowledgement")
    @Expose
    private String pendingAcknowledgement;
    /**
     * A null here means the key was missing; unboxing it into an int throws NullPointerException,
     * so test it before doing sums such as acknowledged plus collected.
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
