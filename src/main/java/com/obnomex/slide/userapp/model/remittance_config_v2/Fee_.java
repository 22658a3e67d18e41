/*
 * Carries one fee rule for a cash-out payment mode. It has exactly the keys and field types of Fee
 * but is a separate class, so Gson fills whichever one the declared list type names. Audit
 * columns, the fee group id, tier type, two reference values, the percentage marker and the amount
 * are all stored as received. The getters and setters only read and replace them.
 */
package com.obnomex.slide.userapp.model.remittance_config_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fee_ {

    /**
     * Identifiers are strings, so a numeric id in the JSON arrives as text; for example, 12
     * becomes "12".
     */
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;
    /**
     * These audit values and createdByName are Object, so they receive Gson's generic types: null,
     * String, Double, Map or List depending on the JSON. Any cast needs an instanceof check first.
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
    /**
     * The tier type is plain text with no check on its value, so any string, or null, is accepted.
     */
    @SerializedName(value = "multitier_type")
    @Expose
    private String multitierType;
    /**
     * The two reference values are untyped, so a value such as 1000 arrives as the Double 1000.0
     * and must be narrowed before use as a whole number.
     */
    @SerializedName(value = "reference_value1")
    @Expose
    private Object referenceValue1;
    @SerializedName(value = "reference_value2")
    @Expose
    private Object referenceValue2;
    /**
     * A text marker rather than a boolean: JSON true becomes "true" and 0 becomes "0", so equality
     * checks must match the server's exact spelling.
     */
    @SerializedName(value = "is_percentage")
    @Expose
    private String isPercentage;
    /**
     * The amount stays text. Double.parseDouble("1.25") gives 1.25, but a null or non-numeric
     * value makes that call throw, so readers check first.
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
