/*
 * A Gson-mapped record of one top-up channel fee entry. @SerializedName binds each field to a
 * snake_case JSON key, and each field has a plain getter and setter with no checks. Unlike
 * PaymentMode and Result in this package, it does not implement Serializable.
 */
package com.obnomex.slide.userapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * The audit fields are typed Object, so Gson stores whatever the JSON holds: a string stays a
     * String, a number becomes a Double, an object becomes a map, and null stays null. Check the
     * runtime type before casting.
     */
    @SerializedName(value = "created_at")
    @Expose
    private Object createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private Object createdBy;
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
    @SerializedName(value = "corporate_service_id")
    @Expose
    private String corporateServiceId;
    @SerializedName(value = "service_provider_id")
    @Expose
    private String serviceProviderId;
    /**
     * A primitive boolean stays false when the key is missing or null, so an absent flag reads the
     * same as an explicit false.
     */
    @SerializedName(value = "is_percentage")
    @Expose
    private boolean isPercentage;
    /**
     * The fee is kept as text and must be parsed before use. Gson also accepts a JSON number here
     * and stores it as its written form, so 1.50 stays "1.50".
     */
    @SerializedName(value = "transaction_fee")
    @Expose
    private String transactionFee;
    @SerializedName(value = "fee_type_id")
    @Expose
    private String feeTypeId;
    @SerializedName(value = "name")
    @Expose
    private String name;
    /**
     * The original fee and currency code are separate strings with no enforced link to
     * transactionFee. Nothing here derives one from the other or converts between currencies.
     */
    @SerializedName(value = "original_transaction_fee")
    @Expose
    private String originalTransactionFee;
    @SerializedName(value = "original_country_currency_code")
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
