package com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a nullable String, so a missing value reads as null, never as an empty string or
 * zero.
 */
public class Fee {

    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Timestamps stay raw strings; nothing here parses them or checks their format.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    @Expose
    @SerializedName("updated_at")
    private String updatedAt;
    @Expose
    @SerializedName("updated_by")
    private String updatedBy;
    @Expose
    @SerializedName("deleted_at")
    private String deletedAt;
    @Expose
    @SerializedName("deleted_by")
    private String deletedBy;
    @Expose
    @SerializedName("created_by_name")
    private String createdByName;
    @Expose
    @SerializedName("corporate_service_payment_mode_fee_group_id")
    private String corporateServicePaymentModeFeeGroupId;
    @Expose
    @SerializedName("multitier_type")
    private String multitierType;
    /**
     * Both reference values are text; no ordering between them is enforced here.
     */
    @Expose
    @SerializedName("reference_value1")
    private String referenceValue1;
    @Expose
    @SerializedName("reference_value2")
    private String referenceValue2;
    /**
     * Kept as a String, not a Boolean; callers compare its text instead of unboxing it.
     */
    @Expose
    @SerializedName("is_percentage")
    private String isPercentage;
    /**
     * Amount is text; parse it before any arithmetic, since a null or non-numeric value makes
     * parsing throw.
     */
    @Expose
    @SerializedName("fee")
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

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * Returns the String field typed as Object, so callers need a cast to use it as text.
     */
    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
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

    public String getReferenceValue1() {
        return referenceValue1;
    }

    public void setReferenceValue1(String referenceValue1) {
        this.referenceValue1 = referenceValue1;
    }

    public String getReferenceValue2() {
        return referenceValue2;
    }

    public void setReferenceValue2(String referenceValue2) {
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
