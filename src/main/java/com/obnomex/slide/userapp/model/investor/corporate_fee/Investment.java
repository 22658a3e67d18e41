/*
 * Describes the fee settings on the investment side as Gson decodes them: a fee, a total service
 * fee and its percentage, and the PaymentMode entries offered. Result holds one of these under the
 * "Investment" key.
 */
package com.obnomex.slide.userapp.model.investor.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Investment {

    /**
     * The three fee fields are Object, so a JSON number comes back as a Double, for example 2 as
     * 2.0, while a string stays a String. Callers must check the type before formatting or
     * computing.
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
     * Starts null, and stays null when "payment_mode" is absent from the JSON, so callers must
     * handle null rather than expect an empty list.
     */
    @Expose
    @SerializedName("payment_mode")
    private List<PaymentMode> paymentMode = null;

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

    public List<PaymentMode> getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(List<PaymentMode> paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Object getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(Object totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

}
