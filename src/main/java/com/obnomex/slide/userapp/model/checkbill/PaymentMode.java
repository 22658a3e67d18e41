/*
 * Describes one payment mode offered for a service: its identifiers and direction, whether it is
 * the default, a list of individual fees and four precomputed totals. Gson fills it from the
 * snake_case keys. Numeric and boolean fields fall back to 0.0 and false when their keys are
 * absent, which reads the same as a real zero or a non-default mode.
 */
package com.obnomex.slide.userapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PaymentMode {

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
     * The getter is named isIsDefault, so bean tools see a property called isDefault rather than
     * default.
     */
    @SerializedName("is_default")
    @Expose
    private boolean isDefault;
    /**
     * Typed as Object, so Gson gives a Double for a JSON number, a String for a string and null
     * when the key is absent. Cast only after checking the type.
     */
    @SerializedName("role_id")
    @Expose
    private Object roleId;
    /**
     * Starts as an empty list, and Gson runs this initializer through the implicit no-argument
     * constructor. The list therefore stays empty rather than null when the fee key is missing,
     * unless setFee is given null.
     */
    @SerializedName("fee")
    @Expose
    private List<Fee_> fee = new ArrayList<>();
    @SerializedName("total_service_fee")
    @Expose
    private double totalServiceFee;
    @SerializedName("total_service_fee_percentage")
    @Expose
    private double totalServiceFeePercentage;
    @SerializedName("total_payment_mode_fee")
    @Expose
    private double totalPaymentModeFee;
    @SerializedName("total_payment_mode_fee_percentage")
    @Expose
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

    public List<Fee_> getFee() {
        return fee;
    }

    public void setFee(List<Fee_> fee) {
        this.fee = fee;
    }

    public double getTotalServiceFee() {
        return totalServiceFee;
    }

    public void setTotalServiceFee(double totalServiceFee) {
        this.totalServiceFee = totalServiceFee;
    }

    public double getTotalServiceFeePercentage() {
        return totalServiceFeePercentage;
    }

    public void setTotalServiceFeePercentage(int totalServiceFeePercentage) {
        this.totalServiceFeePercentage = totalServiceFeePercentage;
    }


    public double getTotalPaymentModeFee() {
        return totalPaymentModeFee;
    }

    public void setTotalPaymentModeFee(int totalPaymentModeFee) {
        this.totalPaymentModeFee = totalPaymentModeFee;
    }

    public double getTotalPaymentModeFeePercentage() {
        return totalPaymentModeFeePercentage;
    }

    public void setTotalPaymentModeFeePercentage(int totalPaymentModeFeePercentage) {
        this.totalPaymentModeFeePercentage = totalPaymentModeFeePercentage;
    }
}
