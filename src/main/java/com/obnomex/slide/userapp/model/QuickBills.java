/*
 * Mutable row bean for a bill entry: date, transaction id, reference number, an int image value,
 * an amount string and the billhistory Result it came from, each with a plain getter and setter.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.billhistory.Result;

public class QuickBills {
    public static final String OBJ_NAME="QuickBills";
    private String date;
    private String tranxid;
    private String refno;
    /**
     * Kept as a bare int that the class never checks.
     */
    private int imgres;
    private Result history;
    /**
     * The amount stays a String, so any parsing or formatting is done by callers.
     */
    private String amount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTranxid() {
        return tranxid;
    }

    public void setTranxid(String tranxid) {
        this.tranxid = tranxid;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public int getImgres() {
        return imgres;
    }

    public void setImgres(int imgres) {
        this.imgres = imgres;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Result getHistory() {
        return history;
    }

    public void setHistory(Result history) {
        this.history = history;
    }
}
