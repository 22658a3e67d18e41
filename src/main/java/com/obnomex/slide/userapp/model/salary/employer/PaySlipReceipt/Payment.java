/*
 * Holds one payment record read from JSON: Gson fills each field from the key named in its
 * @SerializedName, and the getters and setters read and write those fields directly with no checks
 * or defaults. No state is shared and no call order is needed. A key missing from the JSON leaves
 * its field null. Fields typed Object take whatever JSON value arrives, so check the runtime type
 * before casting.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySlipReceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson builds this through the implicit no-argument constructor and sets fields reflectively, so
 * the setters are not called during parsing and any logic added to them would not run there.
 */
public class Payment {

    /**
     * Kept as text: a numeric JSON id such as 42 is stored as "42", because Gson's String handling
     * returns a number's literal text.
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
     * Typed Object, so by default Gson stores a JSON string as String, a number as Double (7
     * becomes 7.0), an object as a map and an array as a list; casting straight to String can
     * fail.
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
    @SerializedName(value = "country_code")
    @Expose
    private String countryCode;
    @SerializedName(value = "module_code")
    @Expose
    private String moduleCode;
    /**
     * This key is camel case, unlike the snake_case keys around it; the annotation value must
     * match the JSON key exactly, while the Java field name can change freely.
     */
    @SerializedName(value = "transactionID")
    @Expose
    private String transactionID;
    @SerializedName(value = "user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * The amount stays text, so a JSON 1500.50 is kept as "1500.50" with no rounding; arithmetic
     * needs parsing first, which throws NumberFormatException on non-numeric text.
     */
    @SerializedName(value = "amount")
    @Expose
    private String amount;
    @SerializedName(value = "status")
    @Expose
    private String status;
    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;
    @SerializedName(value = "ewallet_id")
    @Expose
    private Object ewalletId;
    /**
     * Held as Object, not a URL type, and never validated here.
     */
    @SerializedName(value = "receipt_url")
    @Expose
    private Object receiptUrl;
    @SerializedName(value = "payment_request_id")
    @Expose
    private String paymentRequestId;
    @SerializedName(value = "description1")
    @Expose
    private String description1;
    @SerializedName(value = "description2")
    @Expose
    private String description2;
    @SerializedName(value = "agent_id")
    @Expose
    private Object agentId;
    @SerializedName(value = "payment_mode_name")
    @Expose
    private String paymentModeName;
    @SerializedName(value = "user_type")
    @Expose
    private String userType;
    /**
     * Camel-case key like transactionID; keep the annotation value unchanged if the field is
     * renamed.
     */
    @SerializedName(value = "channelID")
    @Expose
    private String channelID;

    /**
     * Each getter returns the stored reference as is, so it returns null for a key that was absent
     * or JSON null.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters overwrite the field with whatever is passed, including null.
     */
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

    /**
     * Returns the raw text, unlike the Double total on Transaction; callers parse it themselves.
     */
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
     * The result may be a String, Double, map, list or null, depending on the JSON value.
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

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

}
