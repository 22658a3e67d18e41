/*
 * Holds one cash-in payment option as Gson reads it from JSON, with each @SerializedName mapping a
 * snake_case key to a camelCase field. It also carries a list of Fee entries and four fee totals.
 * Result keeps these in its cash_in_payment_mode list, so parsing a Result builds them in the same
 * call. No method here computes or checks a value.
 */
package com.obnomex.slide.userapp.model.remittance_config_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashInPaymentMode {

    @SerializedName(value = "corporate_service_id")
    @Expose
    private String corporateServiceId;
    @SerializedName(value = "direction")
    @Expose
    private String direction;
    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;
    /**
     * A primitive boolean, so an absent is_default key leaves false, and callers cannot tell a
     * missing key from an explicit false.
     */
    @SerializedName(value = "is_default")
    @Expose
    private boolean isDefault;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON value: a string gives String, a
     * number gives Double (7 becomes 7.0), and null stays null.
     */
    @SerializedName(value = "role_id")
    @Expose
    private Object roleId;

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

    /**
     * Starts as null and stays null when the JSON has no fee key, so readers must check before
     * iterating; an empty JSON array gives an empty list instead.
     */
    @SerializedName(value = "fee")
    @Expose
    private List<Fee> fee = null;

    public List<Fee> getFee() {
        return fee;
    }

    public void setFee(List<Fee> fee) {
        this.fee = fee;
    }
    @SerializedName(value = "total_service_fee")
    @Expose
    private double totalServiceFee;
    /**
     * Stored as int, so a whole number such as 3 reads fine, but a fractional value such as 2.5
     * makes Gson throw while parsing the whole response.
     */
    @SerializedName(value = "total_service_fee_percentage")
    @Expose
    private int totalServiceFeePercentage;
    @SerializedName(value = "total_payment_mode_fee")
    @Expose
    private double totalPaymentModeFee;
    @SerializedName(value = "total_payment_mode_fee_percentage")
    @Expose
    private int totalPaymentModeFeePercentage;

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(double totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public int getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(int totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }

    public double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }

    public void setTotalPaymentModeFee(double totalPaymentModeFee) {
        this.totalPaymentModeFee = totalPaymentModeFee;
    }

    public int getTotalPaymentModeFeePercentage() {
        return totalPaymentModeFeePercentage;
    }

    public void setTotalPaymentModeFeePercentage(int totalPaymentModeFeePercentage) {
        this.totalPaymentModeFeePercentage = totalPaymentModeFeePercentage;
    }



}
