/*
 * Represents one payment option listed under Investment. It carries its payment code, direction,
 * corporate service id, role id and whether it is the default. It has the same keys as
 * PaymentMode_, which Repayment uses, but here role_id is typed Object rather than String.
 */
package com.obnomex.slide.userapp.model.investor.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {

    @Expose
    @SerializedName("corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName("direction")
    private String direction;
    /**
     * A primitive boolean, so a missing "is_default" key leaves it false rather than null.
     */
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;
    /**
     * Object typed, so a numeric role id such as 4 arrives as the Double 4.0, while a string id
     * stays a String.
     */
    @Expose
    @SerializedName("role_id")
    private Object roleId;

    /**
     * The getter is named isIsDefault to pair with setIsDefault around the field isDefault.
     */
    public boolean isIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    public void setCorporateServiceId(String corporateServiceId) {
        this.corporateServiceId = corporateServiceId;
    }

    public Object getRoleId() {
        return roleId;
    }

    public void setRoleId(Object roleId) {
        this.roleId = roleId;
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

}
