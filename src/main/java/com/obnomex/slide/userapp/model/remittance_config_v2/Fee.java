/*
 * Describes one fee rule attached to a cash-in payment mode, mapped from JSON by Gson field by
 * field. It carries audit stamps, a fee group id, a tier type, two reference values, a percentage
 * marker and the fee itself. Every value is kept as the JSON gives it, and the class does no
 * parsing or arithmetic on any of them.
 */
package com.obnomex.slide.userapp.model.remittance_config_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fee {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * Timestamps arrive as plain strings with no date parsing here, while updated_at and the other
     * Object-typed audit fields take whatever JSON type appears.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;
    /**
     * Object fields hold null for JSON null, String for text, Double for numbers, and a Map or
     * List for nested objects or arrays, so readers must check the runtime type before casting.
     */
    @SerializedName(value = "updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName(value = "updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName(value = "deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName(value = "deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName(value = "created_by_name")
    @Expose
    private Object createdByName;
    @SerializedName(value = "corporate_service_payment_mode_fee_group_id")
    @Expose
    private String corporateServicePaymentModeFeeGroupId;
    @SerializedName(value = "multitier_type")
    @Expose
    private String multitierType;
    /**
     * For example, a reference_value1 of 500 comes back as the Double 500.0, while "500" in quotes
     * stays the String "500".
     */
    @SerializedName(value = "reference_value1")
    @Expose
    private Object referenceValue1;
    @SerializedName(value = "reference_value2")
    @Expose
    private Object referenceValue2;
    /**
     * Kept as String even though it reads like a flag: Gson turns a JSON true into "true" and a
     * number 1 into "1", so comparisons must match the exact text the server sends.
     */
    @SerializedName(value = "is_percentage")
    @Expose
    private String isPercentage;
    /**
     * The amount is text too, so a JSON 2.5 becomes "2.5" and must be parsed, for example with
     * Double.parseDouble, before any sum; a missing key leaves null.
     */
    @SerializedName(value = "fee")
    @Expose
    private String fee;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
    }

    public String getCorporateServicePaymentModeFeeGroupId() {
        return corporateServicePaymentModeFeeGroupId;
    }

    public void setCorporateServicePaymentModeFeeGroupId(String corporateServicePaymentModeFeeGroupId) {
        this.corporateServicePaymentModeFeeGroupId = corporateServicePaymentModeFeeGroupId;
    }

    public String getMultitierType() {
        return multitierType;
    }

    public void setMultitierType(String multitierType) {
        this.multitierType = multitierType;
    }

    public Object getReferenceValue1() {
        return referenceValue1;
    }

    public void setReferenceValue1(Object referenceValue1) {
        this.referenceValue1 = referenceValue1;
    }

    public Object getReferenceValue2() {
        return referenceValue2;
    }

    public void setReferenceValue2(Object referenceValue2) {
        this.referenceValue2 = referenceValue2;
    }

    public String getIsPercentage() {
        return isPercentage;
    }

    public void setIsPercentage(String isPercentage) {
        this.isPercentage = isPercentage;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

}
