/*
 * Holds the summed fee and spread for a bill check as two doubles bound to total_fee and
 * total_spread, both reading 0.0 when their keys are absent.
 */
package com.obnomex.slide.userapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fee {

    @SerializedName("total_fee")
    @Expose
    private double totalFee;
    @SerializedName("total_spread")
    @Expose
    private double totalSpread;

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getTotalSpread() {
        return totalSpread;
    }

    public void setTotalSpread(double totalSpread) {
        this.totalSpread = totalSpread;
    }

}
