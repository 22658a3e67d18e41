/*
 * Mirrors Investment for the repayment side. It holds the fee, total service fee and percentage as
 * loosely typed values, plus the PaymentMode_ options. Result holds one of these under the
 * "Repayment" key.
 */
package com.obnomex.slide.userapp.model.investor.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Repayment {

    /**
     * The fee fields are Object, so their runtime type follows the JSON: Double for numbers,
     * String for text, null when absent. Check it before any cast.
     */
    @Expose
    @SerializedName("fee")
    private Object fee;
    @Expose
    @SerializedName("total_service_fee")
    private Object totalServiceFee;
    @Expose
    @SerializedName("total_service_fee_percentage")
    private Object totalServiceFeePercentage;
    /**
     * Starts null, so a response without "payment_mode" yields null, not an empty list.
     */
    @Expose
    @SerializedName("payment_mode")
    private List<PaymentMode_> paymentMode = null;

    public Object getFee() {
        return fee;
    }

    public void setFee(Object fee) {
        this.fee = fee;
    }

    public Object getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(Object totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }

    public List<PaymentMode_> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode_> paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Object getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(Object totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

}
