/*
 * Carries one payment record of a group-buy receipt as Gson decodes it. It covers the amount and
 * currency, the payment mode and codes, the request and transaction identifiers, and the payer's
 * profile and user type. It also holds created, updated and deleted audit fields. Every field maps
 * one JSON key and is reached only through its getter and setter, with no validation or derived
 * values, so keys absent from the payload simply leave their fields null.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    @Expose
    @SerializedName("agent_id")
    private Object agentId;
    /**
     * The amount arrives as a string, so a value like "100.00" stays text. Formatting or
     * calculation needs an explicit parse and a null check for a missing key.
     */
    @Expose
    @SerializedName("amount")
    private String amount;
    @Expose
    @SerializedName("country_code")
    private String countryCode;
    @Expose
    @SerializedName("country_currency_code")
    private String countryCurrencyCode;
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("created_by")
    private String createdBy;
    /**
     * Object-typed fields here accept any JSON value. Gson turns numbers into Double, objects into
     * maps and arrays into lists, so a numeric value of 5 reads back as 5.0 and must be converted
     * with that in mind.
     */
    @Expose
    @SerializedName("created_by_name")
    private Object createdByName;
    /**
     * The deletion audit fields are Object typed as well, so a timestamp string, null or another
     * JSON shape all land here unchanged.
     */
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;
    @Expose
    @SerializedName("deleted_by")
    private Object deletedBy;
    @Expose
    @SerializedName("description1")
    private String description1;
    @Expose
    @SerializedName("description2")
    private String description2;
    @Expose
    @SerializedName("ewallet_id")
    private Object ewalletId;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("module_code")
    private String moduleCode;
    @Expose
    @SerializedName("payment_code")
    private String paymentCode;
    @Expose
    @SerializedName("payment_mode_name")
    private String paymentModeName;
    @Expose
    @SerializedName("payment_request_id")
    private String paymentRequestId;
    /**
     * Because this is Object, rendering it as a link first requires checking that it is a String.
     * Null means the payload had no value or sent null.
     */
    @Expose
    @SerializedName("receipt_url")
    private Object receiptUrl;
    /**
     * Unlike the item's status, this one is typed String. A JSON number or boolean is stored as
     * its text, while a JSON object or array here makes Gson decoding throw.
     */
    @Expose
    @SerializedName("status")
    private String status;
    /**
     * The JSON key is camel-case "transactionID", not snake_case like its neighbours. The
     * annotation must keep that exact spelling, because Gson matches keys case-sensitively.
     */
    @Expose
    @SerializedName("transactionID")
    private String transactionID;
    @Expose
    @SerializedName("updated_at")
    private Object updatedAt;
    @Expose
    @SerializedName("updated_by")
    private Object updatedBy;
    @Expose
    @SerializedName("user_profile_id")
    private String userProfileId;
    @Expose
    @SerializedName("user_type")
    private String userType;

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
