/*
 * Gathers the salary-send fee breakdown: a list of Fee_ entries, a total fee, a total percentage
 * and a list of PaymentMode_ options, all filled by Gson from JSON. The two lists start as null
 * and stay null when their keys are absent, so callers must check before iterating.
 */
package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SalarySend {

    @Expose
    @SerializedName(value = "fee")
    private List<Fee_> fee = null;
    @Expose
    @SerializedName(value = "total_service_fee")
    private Double totalServiceFee;
    /**
     * Integer, so Gson accepts 2 or 2.0 but fails with a JsonSyntaxException on 2.5. A fractional
     * percentage would stop the whole response from decoding.
     */
    @Expose
    @SerializedName(value = "total_service_fee_percentage")
    private Integer totalServiceFeePercentage;
    @Expose
    @SerializedName(value = "payment_mode")
    private List<PaymentMode_> paymentMode = null;

    /**
     * Returns the stored list itself, so edits through it change this object's state.
     */
    public List<Fee_> getFee() {
        return fee;
    }

    public void setFee(List<Fee_> fee) {
        this.fee = fee;
    }

    public Double getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(Double totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public Integer getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(Integer totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }

    public List<PaymentMode_> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode_> paymentMode) {
        this.paymentMode = paymentMode;
    }

}
