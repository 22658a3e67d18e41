/*
 * A Gson-mapped top-up channel response that groups one Fee, the list of PaymentMode entries, a
 * total fee and an Info block, each with a plain getter and setter. It implements Serializable, so
 * Fee and Info must be serializable too for an instance to be written.
 */
package com.obnomex.slide.userapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Result implements Serializable {

    @SerializedName(value = "fee")
    @Expose
    private Fee fee;
    /**
     * The list starts empty, so a response without this key gives an empty list rather than null.
     */
    @SerializedName(value = "payment_mode")
    @Expose
    private List<PaymentMode> paymentMode = new ArrayList<PaymentMode>();
    @SerializedName(value = "total_fee")
    @Expose
    private int totalFee;
    @SerializedName(value = "info")
    @Expose
    private Info info;
    private static final long serialVersionUID = -6997030492282006869L;

    public Fee getFee() {
        return fee;
    }

    public void setFee(Fee fee) {
        this.fee = fee;
    }

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode> paymentMode) {
        this.paymentMode = paymentMode;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

}
