/*
 * Models one payment record as Gson reads it from JSON. Every field is a String bound to its JSON
 * key by @SerializedName, so Java names such as createdAt can differ from keys such as created_at.
 * The object is a plain value holder: no method checks, converts or links fields, so amounts,
 * timestamps and codes keep whatever text form the server sent. Gson sets the private fields by
 * reflection through the implicit no-argument constructor, and any key absent from the JSON leaves
 * its field null, so every getter may return null.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Payment {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * The timestamp fields stay unparsed text; comparing or sorting them by date needs parsing,
     * since string order matches date order only for a fixed, zero-padded format.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;
    @SerializedName(value = "updated_at")
    @Expose
    private String updatedAt;
    @SerializedName(value = "updated_by")
    @Expose
    private String updatedBy;
    /**
     * deleted_at and deleted_by are read like any other field; nothing here hides or filters a
     * record whose deleted_at is set.
     */
    @SerializedName(value = "deleted_at")
    @Expose
    private String deletedAt;
    @SerializedName(value = "deleted_by")
    @Expose
    private String deletedBy;
    @SerializedName(value = "payment_mode_name")
    @Expose
    private String paymentModeName;
    /**
     * description1 and description2 are two independent free-text slots; neither getter falls back
     * to the other when one is null.
     */
    @SerializedName(value = "description1")
    @Expose
    private String description1;
    @SerializedName(value = "description2")
    @Expose
    private String description2;

    @SerializedName(value = "country_code")
    @Expose
    private String countryCode;
    @SerializedName(value = "module_code")
    @Expose
    private String moduleCode;
    @SerializedName(value = "transactionID")
    @Expose
    private String transactionID;
    @SerializedName(value = "user_profile_id")
    @Expose
    private String userProfileId;
    /**
     * user_profile_id and ewallet_id are held as opaque strings, so identifiers with leading zeros
     * or non-digit characters survive unchanged.
     */
    @SerializedName(value = "ewallet_id")
    @Expose
    private String ewalletId;

    /**
     * The amount is text, not a number, so a JSON number such as 12.5 is read by Gson's String
     * handling as its textual form; converting it with new BigDecimal(getAmount()) keeps the
     * decimal exactly, while a null amount makes that constructor throw NullPointerException.
     */
    @SerializedName(value = "amount")
    @Expose
    private String amount;

    /**
     * Status is an uncoded String; any check against expected values has to compare text and
     * handle null.
     */
    @SerializedName(value = "status")
    @Expose
    private String status;

    @SerializedName(value = "payment_code")
    @Expose
    private String paymentCode;

    /**
     * The receipt URL is stored as given, without validation or parsing.
     */
    @SerializedName(value = "receipt_url")
    @Expose
    private String receiptUrl;

    /**
     * country_currency_code is separate from country_code; the two are filled from different keys
     * and may disagree or be null independently.
     */
    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;

    /**
     * payment_request_id and agent_id are plain identifier strings; nothing here resolves them to
     * other objects.
     */
    @SerializedName(value = "payment_request_id")
    @Expose
    private String paymentRequestId;

    @SerializedName(value = "agent_id")
    @Expose
    private String agentId;

    /**
     * Unlike the others, this field is named exactly like its JSON key, and its getter and setter
     * carry the underscore too, so code calling them must use getUser_type and setUser_type.
     */
    @SerializedName("user_type")
    @Expose
    private String user_type;


    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param createdAt
     *     The created_at
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @return
     *     The createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * 
     * @param createdBy
     *     The created_by
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public Object getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @param updatedAt
     *     The updated_at
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * 
     * @return
     *     The updatedBy
     */
    public String getUpdatedBy() {
        return updatedBy;
    }

    /**
     * 
     * @param updatedBy
     *     The updated_by
     */
    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * 
     * @return
     *     The deletedAt
     */
    public String getDeletedAt() {
        return deletedAt;
    }

    /**
     * 
     * @param deletedAt
     *     The deleted_at
     */
    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * 
     * @return
     *     The deletedBy
     */
    public String getDeletedBy() {
        return deletedBy;
    }

    /**
     * 
     * @param deletedBy
     *     The deleted_by
     */
    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }




    /**
     * 
     * @return
     *     The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 
     * @param countryCode
     *     The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 
     * @return
     *     The moduleCode
     */
    public String getModuleCode() {
        return moduleCode;
    }

    /**
     * 
     * @param moduleCode
     *     The module_code
     */
    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    /**
     * 
     * @return
     *     The transactionID
     */
    public String getTransactionID() {
        return transactionID;
    }

    /**
     * 
     * @param transactionID
     *     The transactionID
     */
    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    /**
     * 
     * @return
     *     The userProfileId
     */
    public String getUserProfileId() {
        return userProfileId;
    }

    /**
     * 
     * @param userProfileId
     *     The user_profile_id
     */
    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }



    /**
     *
     * @return
     *     The currency code
     */
    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    /**
     *
     * @param countryCurrencyCode
     *     The country_currency_code
     */
    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     *
     * @return
     *     The amount
     */
    public String getAmount() {
        return amount;
    }

    /**
     *
     * @param amount
     *     The amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     *     The paymentCode
     */
    public String getPaymentCode() {
        return paymentCode;
    }

    /**
     *
     * @param paymentCode
     *     The payment_code
     */
    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getEwalletId() {
        return ewalletId;
    }

    public void setEwalletId(String ewalletId) {
        this.ewalletId = ewalletId;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }




    /**
     * 
     * @return
     *     The paymentRequestId
     */
    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    /**
     * 
     * @param paymentRequestId
     *     The payment_request_id
     */
    public void setPaymentRequestId(String paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    /**
     * 
     * @return
     *     The description1
     */
    public String getDescription1() {
        return description1;
    }

    /**
     * 
     * @param description1
     *     The description1
     */
    public void setDescription1(String description1) {
        this.description1 = description1;
    }

    /**
     *
     * @return
     *     The description2
     */
    public String getDescription2() {
        return description2;
    }

    /**
     *
     * @param description2
     *     The description2
     */
    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    /**
     * 
     * @return
     *     The agentId
     */
    public String getAgentId() {
        return agentId;
    }

    /**
     * 
     * @param agentId
     *     The agent_id
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public String getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }


}
