/*
 * Maps one fee entry from a remittance config JSON response, linking a corporate service and a
 * service provider to a fee type, a fee amount, and its original amount and currency. Gson fills
 * each field from the key in its SerializedName. Every accessor reads or replaces the field
 * directly, with no parsing or validation.
 */
package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * The six audit fields are typed Object, so Gson stores whatever JSON value arrives, such as a
     * String for text, or null when the key is missing or null. Callers must check the runtime
     * type before using any of them.
     */
    @SerializedName("created_at")
    @Expose
    private Object createdAt;

    @SerializedName("created_by")
    @Expose
    private Object createdBy;

    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;

    @SerializedName("updated_by")
    @Expose
    private Object updatedBy;

    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;

    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;

    @SerializedName("corporate_service_id")
    @Expose
    private String corporateServiceId;

    @SerializedName("service_provider_id")
    @Expose
    private String serviceProviderId;

    /**
     * Primitive, so a missing or null is_percentage key leaves false, which isIsPercentage then
     * returns. Nothing in this class combines it with transactionFee.
     */
    @SerializedName("is_percentage")
    @Expose
    private boolean isPercentage;

    /**
     * Amounts stay as JSON text, so arithmetic needs a parse such as Double.parseDouble. That call
     * throws NumberFormatException for non-numeric text and NullPointerException when the key was
     * absent; for example, "2.50" parses to 2.5.
     */
    @SerializedName("transaction_fee")
    @Expose
    private String transactionFee;

    /**
     * Kept as a plain string id; no lookup of the fee type happens here.
     */
    @SerializedName("fee_type_id")
    @Expose
    private String feeTypeId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("original_transaction_fee")
    @Expose
    private String originalTransactionFee;

    /**
     * Paired with originalTransactionFee; both are stored as received next to transactionFee, and
     * this class does no conversion between them.
     */
    @SerializedName("original_country_currency_code")
    @Expose
    private String originalCountryCurrencyCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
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

    public String getCorporateServiceId() {
        return corporateServiceId;
    }

    public void setCorporateServiceId(String corporateServiceId) {
        this.corporateServiceId = corporateServiceId;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public boolean isIsPercentage() {
        return isPercentage;
    }

    public void setIsPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        this.transactionFee = transactionFee;
    }

    public String getFeeTypeId() {
        return feeTypeId;
    }

    public void setFeeTypeId(String feeTypeId) {
        this.feeTypeId = feeTypeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginalTransactionFee() {
        return originalTransactionFee;
    }

    public void setOriginalTransactionFee(String originalTransactionFee) {
        this.originalTransactionFee = originalTransactionFee;
    }

    public String getOriginalCountryCurrencyCode() {
        return originalCountryCurrencyCode;
    }

    public void setOriginalCountryCurrencyCode(String originalCountryCurrencyCode) {
        this.originalCountryCurrencyCode = originalCountryCurrencyCode;
    }
}
