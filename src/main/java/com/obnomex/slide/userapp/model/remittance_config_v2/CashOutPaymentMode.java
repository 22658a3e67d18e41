/*
 * Holds one cash-out payment option, parsed from JSON like the cash-in mode, with a Fee_ list and
 * four fee totals. Result holds a list of these under cash_out_payment_mode. Some fields carry no
 * Gson annotations: companyInfo, parentInfo, the two country-currency records, and the isExpand
 * and isVerified flags. When Gson is built to require @Expose, it skips them during parsing, and
 * they hold only what their setters put in.
 */
package com.obnomex.slide.userapp.model.remittance_config_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CashOutPaymentMode {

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
    @SerializedName(value = "role_id")
    @Expose
    private Object roleId;


    /**
     * Package-private, unlike its neighbours, so classes in this package can read or replace it
     * without the accessor. Its type is the Result of the remittancecompany package, not the
     * Result beside this class.
     */
    com.obnomex.slide.userapp.model.remittancecompany.Result companyInfo;
    /**
     * This Result is the same-package type whose cash_out_payment_mode list holds
     * CashOutPaymentMode objects, so an instance can refer to a config entry of the kind that
     * contains it.
     */
    private Result parentInfo;
    /**
     * Both currency records use the countrycurrency Result type and stay null until a setter
     * assigns them.
     */
    private com.obnomex.slide.userapp.model.countrycurrency.Result fromCountryCurency;
    private com.obnomex.slide.userapp.model.countrycurrency.Result toCountryCurrency;

    public com.obnomex.slide.userapp.model.remittancecompany.Result getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(com.obnomex.slide.userapp.model.remittancecompany.Result companyInfo) {
        this.companyInfo = companyInfo;
    }

    public Result getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(Result parentInfo) {
        this.parentInfo = parentInfo;
    }

    public com.obnomex.slide.userapp.model.countrycurrency.Result getFromCountryCurency() {
        return fromCountryCurency;
    }

    public void setFromCountryCurency(com.obnomex.slide.userapp.model.countrycurrency.Result fromCountryCurency) {
        this.fromCountryCurency = fromCountryCurency;
    }

    public com.obnomex.slide.userapp.model.countrycurrency.Result getToCountryCurrency() {
        return toCountryCurrency;
    }

    public void setToCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result toCountryCurrency) {
        this.toCountryCurrency = toCountryCurrency;
    }

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    /**
     * Starts false on each new object, including ones Gson builds through the implicit no-arg
     * constructor. Every parsed mode therefore begins with isExpand and isVerified false until
     * setExpand or setVerified changes them.
     */
    private boolean isExpand = false;

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    private boolean isVerified = false;

    public boolean isVerified() {
        return isVerified;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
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
     * Holds Fee_ rather than Fee. The two classes map the same keys but are distinct types, so a
     * List<Fee> cannot be assigned here, and moving fees between cash-in and cash-out modes means
     * copying field by field.
     */
    @SerializedName(value = "fee")
    @Expose
    private List<Fee_> fee = null;

    public List<Fee_> getFee() {
        return fee;
    }

    public void setFee(List<Fee_> fee) {
        this.fee = fee;
    }
    @SerializedName(value = "total_service_fee")
    @Expose
    private double totalServiceFee;
    /**
     * As in the cash-in mode, the percentage totals are ints, so a fractional JSON value fails
     * parsing. The money totals are doubles that stay 0.0 when their key is absent.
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
