/*
 * Holds one entry of SalarySend's payment_mode list as Gson decodes it. Its fields and JSON key
 * strings match PaymentMode, so one JSON shape fits both classes. Fields stay null for any key the
 * JSON omits.
 */
package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode_ {

    @Expose
    @SerializedName(value = "corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName(value = "direction")
    private String direction;
    @Expose
    @SerializedName(value = "payment_code")
    private String paymentCode;
    /**
     * is_default may come through as null, not false, when the key is missing, so null-check
     * before unboxing.
     */
    @Expose
    @SerializedName(value = "is_default")
    private Boolean isDefault;
    /**
     * Typed Object, so role_id keeps whatever JSON type arrives: a number becomes a Double such as
     * 2.0, and a string stays a String.
     */
    @Expose
    @SerializedName(value = "role_id")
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

}
