package com.obnomex.slide.userapp.model.remittanceconfig;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * No field has an initial value. Strings and Objects read as null, and isPercentage reads as
 * false, until set.
 */
public class Item {

    @c_2(a = "id")
    @a_2
    private String id;

    /**
     * The six audit fields are typed Object, so their runtime type is whatever was assigned. Check
     * it with instanceof before casting.
     */
    @c_2(a = "created_at")
    @a_2
    private Object createdAt;

    @c_2(a = "created_by")
    @a_2
    private Object createdBy;

    @c_2(a = "updated_at")
    @a_2
    private Object updatedAt;

    @c_2(a = "updated_by")
    @a_2
    private Object updatedBy;

    @c_2(a = "deleted_at")
    @a_2
    private Object deletedAt;

    @c_2(a = "deleted_by")
    @a_2
    private Object deletedBy;

    @c_2(a = "corporate_service_id")
    @a_2
    private String corporateServiceId;

    @c_2(a = "service_provider_id")
    @a_2
    private String serviceProviderId;

    /**
     * Nothing in this class links this flag to transactionFee. Any pairing of the two is left to
     * the code that reads both.
     */
    @c_2(a = "is_percentage")
    @a_2
    private boolean isPercentage;

    /**
     * Held as text. Converting it with Double.parseDouble throws NullPointerException when unset
     * and NumberFormatException when the text is not numeric.
     */
    @c_2(a = "transaction_fee")
    @a_2
    private String transactionFee;

    @c_2(a = "fee_type_id")
    @a_2
    private String feeTypeId;

    @c_2(a = "name")
    @a_2
    private String name;

    /**
     * Same text form and parsing caveats as transactionFee. originalCountryCurrencyCode is stored
     * separately and is not checked against it here.
     */
    @c_2(a = "original_transaction_fee")
    @a_2
    private String originalTransactionFee;

    @c_2(a = "original_country_currency_code")
    @a_2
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
