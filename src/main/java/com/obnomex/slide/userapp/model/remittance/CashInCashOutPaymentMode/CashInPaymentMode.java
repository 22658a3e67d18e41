package com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CashInPaymentMode {

    @Expose
    @SerializedName("corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName("direction")
    private String direction;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;
    /**
     * Boxed Boolean may be null; unboxing it into a boolean then throws NullPointerException.
     */
    @Expose
    @SerializedName("is_default")
    private Boolean isDefault;
    /**
     * Typed as Object, so callers must check the runtime type before casting.
     */
    @Expose
    @SerializedName("role_id")
    private Object roleId;
    /**
     * Starts empty; the getter hands out this same list, so changes made through it change this
     * object.
     */
    @Expose
    @SerializedName("fee")
    private ArrayList<Fee> fee = new ArrayList<>();
    /**
     * Primitive doubles read 0.0 until set, so an unset fee cannot be told apart from a zero fee.
     */
    @Expose
    @SerializedName("total_service_fee")
    private double totalServiceFee;
    @Expose
    @SerializedName("total_service_fee_percentage")
    private double totalServiceFeePercentage;
    @Expose
    @SerializedName("total_payment_mode_fee")
    private double totalPaymentModeFee;
    @Expose
    @SerializedName("total_payment_mode_fee_percentage")
    private double totalPaymentModeFeePercentage;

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

    public Boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Object getRoleId() {
        return roleId;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
    }

    public ArrayList<Fee> getFee() {
        return fee;
    }

    public void setFee(ArrayList<Fee> fee) {
        this.fee = fee;
    }

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    /**
     * Takes an Integer widened to double, so 5 is stored as 5.0; a null argument throws
     * NullPointerException when unboxed.
     */
    public void setTotalServiceFee(Integer totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public double getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(Integer totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }

    public double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }

    public void setTotalPaymentModeFee(Integer totalPaymentModeFee) {
        this.totalPaymentModeFee = totalPaymentModeFee;
    }

    public double getTotalPaymentModeFeePercentage() {
        return totalPaymentModeFeePercentage;
    }

    public void setTotalPaymentModeFeePercentage(Integer totalPaymentModeFeePercentage) {
        this.totalPaymentModeFeePercentage = totalPaymentModeFeePercentage;
    }

}
