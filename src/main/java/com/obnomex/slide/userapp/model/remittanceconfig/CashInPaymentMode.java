/*
 * Describes one cash-in payment mode from a remittance config response: Gson fills each field from
 * the JSON key in its SerializedName, and plain accessors expose it.
 */
package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CashInPaymentMode {

    @SerializedName("corporate_service_id")
    @Expose
    private String corporateServiceId;

    @SerializedName("direction")
    @Expose
    private String direction;

    @SerializedName("payment_code")
    @Expose
    private String paymentCode;

    /**
     * Primitive, so a missing is_default key leaves false, which isIsDefault then returns.
     */
    @SerializedName("is_default")
    @Expose
    private boolean isDefault;

    @SerializedName("role_id")
    @Expose
    private String roleId;

    /**
     * A missing key leaves 0.0 here, which callers cannot tell apart from a real zero fee.
     */
    @SerializedName("total_fee_by_payment_mode")
    @Expose
    private double totalFeeByPaymentMode;

    /**
     * Starts as an empty list, so an absent fee key yields an empty list, while an explicit JSON
     * null or setFee(null) makes it null. getFee hands out this same list, so changes to that list
     * change this object.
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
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
