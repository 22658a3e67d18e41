/*
 * Mutable bean for one top-up history row, holding the date, previous balance, new balance and
 * top-up amount.
 */
package com.obnomex.slide.userapp.model;

public class TopUpHistory {
    public static final String OBJ_NAME="TopUpHistory";
    private String date;
    /**
     * All values stay Strings, so nothing here checks that the new balance equals the past balance
     * plus the top-up amount.
     */
    private String pastbalance;
    private String newbalance;
    private String topupamount;

    public String getTopupamount() {
        return topupamount;
    }

    public void setTopupamount(String topupamount) {
        this.topupamount = topupamount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPastbalance() {
        return pastbalance;
    }

    public void setPastbalance(String pastbalance) {
        this.pastbalance = pastbalance;
    }

    public String getNewbalance() {
        return newbalance;
    }

    public void setNewbalance(String newbalance) {
        this.newbalance = newbalance;
    }
}
