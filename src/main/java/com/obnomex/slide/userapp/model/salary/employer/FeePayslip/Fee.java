/*
 * Describes one fee entry as Gson decodes it from JSON. Each field is tied to a snake_case key by
 * its @SerializedName string, so renaming a Java field is harmless, but editing the annotation
 * string breaks the mapping. The audit fields are typed Object, so their Java type depends on the
 * JSON token that arrives. Fee amounts stay Strings rather than numbers, and nothing in this class
 * parses or validates them. Values come only from Gson or the setters.
 */
package com.obnomex.slide.userapp.model.salary.employer.FeePayslip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fee {
    @Expose
    @SerializedName(value = "id")
    private String id;
    /**
     * Declared Object, so Gson picks the runtime type: a JSON string stays a String, a number such
     * as 5 arrives as the Double 5.0, an object becomes a Map, and null stays null. Check with
     * instanceof before casting.
     */
    @Expose
    @SerializedName(value = "created_at")
    private Object createdAt;
    @Expose
    @SerializedName(value = "created_by")
    private Object createdBy;
    @Expose
    @SerializedName(value = "updated_at")
    private Object updatedAt;
    @Expose
    @SerializedName(value = "updated_by")
    private Object updatedBy;
    @Expose
    @SerializedName(value = "deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName(value = "deleted_by")
    private Object deletedBy;
    /**
     * created_by_name is also typed Object, so it may be null or a non-String even though it holds
     * a name.
     */
    @Expose
    @SerializedName(value = "created_by_name")
    private Object createdByName;
    @Expose
    @SerializedName(value = "corporate_service_id")
    private String corporateServiceId;
    @Expose
    @SerializedName(value = "service_provider_id")
    private String serviceProviderId;
    /**
     * A Boolean wrapper: an absent or null is_percentage yields null, not false, and unboxing that
     * null into a boolean throws a NullPointerException.
     */
    @Expose
    @SerializedName(value = "is_percentage")
    private Boolean isPercentage;
    /**
     * Kept as text: Gson copies a JSON number's digits as written, so 12.50 arrives as "12.50" and
     * 12 as "12". A caller doing arithmetic must parse it and handle a null or malformed value
     * itself.
     */
    @Expose
    @SerializedName(value = "transaction_fee")
    private String transactionFee;
    @Expose
    @SerializedName(value = "fee_type_id")
    private String feeTypeId;
    @Expose
    @SerializedName(value = "name")
    private String name;
    /**
     * This field and original_country_currency_code are stored exactly as received. No conversion
     * between them and transactionFee happens in this class.
     */
    @Expose
    @SerializedName(value = "original_transaction_fee")
    private String originalTransactionFee;
    @Expose
    @SerializedName(value = "original_country_currency_code")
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

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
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

    /**
     * Returns the stored wrapper, which may be null when the key was absent.
     */
    public Boolean getIsPercentage() {
        return isPercentage;
    }

    public void setIsPercentage(Boolean isPercentage) {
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
