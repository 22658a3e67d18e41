/*
 * Represents one payment option listed under Repayment. It has the same keys as PaymentMode, but
 * role_id is held as a String, so the two classes cannot be swapped without changing how that
 * value is read.
 */
package com.obnomex.slide.userapp.model.investor.corporate_fee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode_ {

    @Expose
    @SerializedName("corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName("direction")
    private String direction;
    /**
     * A primitive boolean: when "is_default" is missing from the JSON, it decodes as false.
     */
    @Expose
    @SerializedName("is_default")
    private boolean isDefault;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;
    /**
     * Held as a String. Gson accepts a JSON number here as its text, so 3 becomes "3", but a JSON
     * object or array in this key makes decoding fail.
     */
    @Expose
    @SerializedName("role_id")
    private String roleId;

    /**
     * The getter is named isIsDefault to pair with setIsDefault; both refer to the same field.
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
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
