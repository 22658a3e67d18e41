package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Same shape as CashInPaymentMode except roleId, which is an Object here. Code handling both modes
 * cannot treat their role ids as one type.
 */
public class CashOutPaymentMode {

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

    /**
     * Check the runtime type of the value from getRoleId before casting it.
     */
    @c_2(a = "role_id")
    @a_2
    private Object roleId;

    @c_2(a = "total_fee_by_payment_mode")
    @a_2
    private double totalFeeByPaymentMode;

    /**
     * Empty by default, but setFee(null) makes getFee return null. The returned list is shared,
     * not copied.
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
