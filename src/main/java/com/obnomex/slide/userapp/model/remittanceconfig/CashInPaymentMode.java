package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * The primitive fields read as false and 0.0 when never set. An unset isDefault or total fee
 * cannot be told apart from an explicit false or zero.
 */
public class CashInPaymentMode {

    @c_2(a = "corporate_service_id")
    @a_2
    private String corporateServiceId;

    @c_2(a = "direction")
    @a_2
    private String direction;

    @c_2(a = "payment_code")
    @a_2
    private String paymentCode;

    @c_2(a = "is_default")
    @a_2
    private boolean isDefault;

    @c_2(a = "role_id")
    @a_2
    private String roleId;

    @c_2(a = "total_fee_by_payment_mode")
    @a_2
    private double totalFeeByPaymentMode;

    /**
     * Starts as an empty list, but setFee accepts null, so getFee can return null. getFee hands
     * out this list itself, so changes made by callers alter this object.
     */
    @c_2(a = "fee")
    @a_2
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
