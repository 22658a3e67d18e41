/*
 * A Gson-mapped payment mode with its fee list and totals, which also implements Serializable so a
 * whole instance can go through Java serialization. Every field has a plain getter and setter with
 * no checks or derived values. The totals are stored as received and are never recomputed from the
 * fee list.
 */
package com.obnomex.slide.userapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentMode implements Serializable
{

    @SerializedName(value = "corporate_service_id")
    @Expose
    private String corporateServiceId;
    @SerializedName(value = "direction")
    @Expose
    private String direction;
    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;
    @SerializedName(value = "is_default")
    @Expose
    private boolean isDefault;
    /**
     * roleId is typed Object, so Gson stores whatever type the JSON holds. For Java serialization
     * to succeed, the stored value must itself be Serializable.
     */
    @SerializedName(value = "role_id")
    @Expose
    private Object roleId;
    /**
     * The list starts empty, so a response without the key leaves getFee non-null. setFee stores
     * the given reference and getFee returns the live list, so changes made through either one are
     * shared. Its elements must be Serializable for the instance to serialize.
     */
    @SerializedName(value = "fee")
    @Expose
    private List<Fee_> fee = new ArrayList<Fee_>();

    @SerializedName(value = "total_service_fee")
    @Expose
    private double totalServiceFee;
    /**
     * The percentage totals are int while the amount totals are double. Gson fails to read a
     * fractional number such as 2.5 into these int fields.
     */
    @SerializedName(value = "total_service_fee_percentage")
    @Expose
    private int totalServiceFeePercentage;
    @SerializedName(value = "for_teller")
    @Expose
    private boolean forTeller;
    @SerializedName(value = "total_payment_mode_fee")
    @Expose
    private double totalPaymentModeFee;
    @SerializedName(value = "total_payment_mode_fee_percentage")
    @Expose
    private int totalPaymentModeFeePercentage;

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes. Changing the number makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = 9087328946698988772L;

    public boolean isForTeller() {
        return forTeller;
    }

    public void setForTeller(boolean forTeller) {
        this.forTeller = forTeller;
    }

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
