/*
 * Mirrors CashInPaymentMode for the cash-out side, with the same JSON keys and accessors, except
 * that role_id is typed as Object rather than String.
 */
package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CashOutPaymentMode {

    @SerializedName("corporate_service_id")
    @Expose
    private String corporateServiceId;

    @SerializedName("direction")
    @Expose
    private String direction;

    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    @SerializedName("is_default")
    @Expose
    private boolean isDefault;

    /**
     * Typed Object, so Gson keeps whatever JSON value arrives: a string becomes a String, a number
     * a Double, and an object a map. getRoleId returns it unchanged, so callers must check the
     * type before casting.
     */
    @SerializedName("role_id")
    @Expose
    private Object roleId;

    @SerializedName("total_fee_by_payment_mode")
    @Expose
    private double totalFeeByPaymentMode;

    /**
     * Empty by default. An absent fee key keeps it empty, a JSON null replaces it with null, and
     * getFee returns this same list rather than a copy.
     */
    @SerializedName("fee")
    @Expose
    private List<Fee> fee = new ArrayList<>();

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    public void setCorporateServiceId(String corporateServiceId) {
        this.corporateServiceId = corporateServiceId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Object getRoleId() {
        return roleId;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
    }

    public List<Fee> getFee() {
        return fee;
    }

    public void setFee(List<Fee> fee) {
        this.fee = fee;
    }

    public double getTotalFeeByPaymentMode() {
        return totalFeeByPaymentMode;
    }

    public void setTotalFeeByPaymentMode(double totalFeeByPaymentMode) {
        this.totalFeeByPaymentMode = totalFeeByPaymentMode;
    }
}
