/*
 * Holds one payment option decoded by Gson from snake_case JSON keys. The five fields are read and
 * replaced only through plain accessors, with no defaults or checks, so any missing key leaves its
 * field null.
 */
package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {
    @Expose
    @SerializedName(value = "corporate_service_id")
    private String corporateServiceId;
    /**
     * direction is a free String; this class places no limit on its values.
     */
    @Expose
    @SerializedName(value = "direction")
    private String direction;
    @Expose
    @SerializedName(value = "payment_code")
    private String paymentCode;
    /**
     * A Boolean wrapper, so an absent is_default reads as null rather than false; unboxing it
     * unchecked throws.
     */
    @Expose
    @SerializedName(value = "is_default")
    private Boolean isDefault;
    /**
     * Declared Object: Gson stores a JSON number here as a Double and a string as a String, so
     * callers must check the type.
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
