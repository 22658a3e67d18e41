/*
 * Carries one payment record as Gson reads it from JSON. Each field is bound to a fixed key by
 * @SerializedName, and the accessors only read or replace the stored value, with no checks or
 * conversion. Values that can arrive as null or in varying shapes are typed Object, while amounts,
 * codes, ids and timestamps stay as strings. Every field carries @Expose, so a Gson instance that
 * skips unexposed fields still reads and writes all of them.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    /**
     * Typed Object, so Gson keeps whatever JSON value arrives through its default mapping (String,
     * Double, Boolean, list, map or null). Callers must check the runtime type before casting.
     */
    @SerializedName(value="agent_id")
    @Expose
    private Object agentId;
    /**
     * Kept as text, not a number. Gson also accepts a numeric JSON token here and stores its text
     * as a string, so callers parse it before doing arithmetic.
     */
    @SerializedName(value="amount")
    @Expose
    private String amount;
    @SerializedName(value="country_code")
    @Expose
    private String countryCode;
    @SerializedName(value="country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Timestamp kept as the string the server sent. No parsing or time-zone handling happens in
     * this class.
     */
    @SerializedName(value="created_at")
    @Expose
    private String createdAt;
    @SerializedName(value="created_by")
    @Expose
    private String createdBy;
    @SerializedName(value="created_by_name")
    @Expose
    private Object createdByName;
    /**
     * Like the other Object-typed audit fields, this stays null when the key is missing or null in
     * the JSON.
     */
    @SerializedName(value="deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName(value="deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName(value="description1")
    @Expose
    private String description1;
    @SerializedName(value="description2")
    @Expose
    private String description2;
    @SerializedName(value="ewallet_id")
    @Expose
    private Object ewalletId;
    /**
     * Record id kept as a string. Any comparison or ordering on it is a string comparison, since
     * no numeric form is stored.
     */
    @SerializedName(value="id")
    @Expose
    private String id;
    @SerializedName(value="module_code")
    @Expose
    private String moduleCode;
    @SerializedName(value="payment_code")
    @Expose
    private String paymentCode;
    @SerializedName(value="payment_mode_name")
    @Expose
    private String paymentModeName;
    @SerializedName(value="payment_request_id")
    @Expose
    private String paymentRequestId;
    @SerializedName(value="receipt_url")
    @Expose
    private Object receiptUrl;
    @SerializedName(value="status")
    @Expose
    private String status;
    /**
     * Mapped to the camelCase key transactionID, unlike the snake_case keys around it. Renaming
     * the Java field changes nothing on the wire, but changing this annotation value changes which
     * JSON key is read.
     */
    @SerializedName(value="transactionID")
    @Expose
    private String transactionID;
    @SerializedName(value="updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName(value="updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName(value="user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName(value="user_type")
    @Expose
    private String userType;

    /**
     * These accessors return the stored reference as is, and the setters overwrite it without
     * validation. A null set here is left out of Gson's output unless serializeNulls is enabled.
     */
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    /**
     * Returns the raw Object that Gson produced, so a numeric id can come back as a Double rather
     * than a String.
     */
    public Object getEwalletId() {
        return ewalletId;
    }

    public void setEwalletId(Object ewalletId) {
        this.ewalletId = ewalletId;
    }

    public Object getReceiptUrl() {
        return receiptUrl;
    }

    public void setReceiptUrl(Object receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(String paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    public String getDescription1() {
        return description1;
    }

    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public Object getAgentId() {
        return agentId;
    }

    public void setAgentId(Object agentId) {
        this.agentId = agentId;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

}
