/*
 * Holds one record decoded by Gson from JSON, with one private field per key named in its
 * @SerializedName annotation and a plain getter and setter for each. Gson fills the fields
 * directly, so a key missing from the JSON leaves its field null. Every value stays as raw JSON
 * text or a loosely typed Object, and no method parses, checks or converts anything, so callers do
 * their own parsing and null checks.
 */
package com.obnomex.slide.userapp.model.banktransferstatus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * There is no explicit constructor, equals, hashCode or toString, so two instances holding
 * identical values still compare unequal by identity.
 */
public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Timestamp keys such as created_at are kept as the exact JSON string, and no date parsing
     * happens here, so a malformed value only shows up where a caller parses it.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    /**
     * Fields typed Object receive whatever Gson's default object adapter builds: a String for a
     * JSON string, a Double for any number (5 arrives as 5.0), a Boolean, a map for an object, a
     * list for an array, or null.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName("created_by_name")
    @Expose
    private Object createdByName;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName("module_code")
    @Expose
    private String moduleCode;
    /**
     * The JSON key is transactionID exactly, not snake case like most keys, so the annotation must
     * keep that spelling for this field to be filled.
     */
    @SerializedName("transactionID")
    @Expose
    private String transactionID;
    /**
     * Because this is Object, a reference sent as the JSON number 1234 comes back as the Double
     * 1234.0, and its toString gives "1234.0" rather than the original text.
     */
    @SerializedName("reference_id")
    @Expose
    private Object referenceId;
    @SerializedName("payment_code")
    @Expose
    private String paymentCode;
    @SerializedName("option")
    @Expose
    private String option;
    /**
     * This is a String, so if the JSON carries an object or array under response, Gson fails with
     * a JsonSyntaxException instead of filling the field.
     */
    @SerializedName("response")
    @Expose
    private String response;
    /**
     * Status is stored as raw text and never compared against a fixed set here, so any value the
     * server sends is kept unchanged.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Gson's string adapter keeps a JSON number's literal text, so 1500.50 is stored as "1500.50"
     * with no floating-point rounding; callers parse it themselves before doing any arithmetic.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("transfer_reference_no")
    @Expose
    private String transferReferenceNo;
    /**
     * Date of transfer is Object while created_at and updated_at are String, so the same date text
     * arrives here as a String, but a numeric value would arrive as a Double.
     */
    @SerializedName("date_of_transfer")
    @Expose
    private Object dateOfTransfer;
    @SerializedName("to_bank_name")
    @Expose
    private String toBankName;
    /**
     * The first_check group mixes types: first_check_status is a String, while the by, at and
     * remarks values are Object and accept any JSON shape, including null.
     */
    @SerializedName("first_check_by")
    @Expose
    private Object firstCheckBy;
    @SerializedName("first_check_at")
    @Expose
    private Object firstCheckAt;
    @SerializedName("first_check_status")
    @Expose
    private String firstCheckStatus;
    @SerializedName("first_check_remarks")
    @Expose
    private Object firstCheckRemarks;
    @SerializedName("payment_mode_type_id")
    @Expose
    private String paymentModeTypeId;
    @SerializedName("payment_mode_type_code")
    @Expose
    private String paymentModeTypeCode;
    @SerializedName("payment_mode_type_name")
    @Expose
    private String paymentModeTypeName;
    /**
     * Although the key names a URL, the value is an Object and is never turned into a URI here, so
     * callers check its runtime type before treating it as text.
     */
    @SerializedName("receipt_reference_image_url")
    @Expose
    private Object receiptReferenceImageUrl;
    /**
     * Keys ending in accountID keep that mixed casing exactly, and changing them to snake case
     * would leave these fields null after decoding.
     */
    @SerializedName("first_check_by_accountID")
    @Expose
    private Object firstCheckByAccountID;
    @SerializedName("first_check_by_name")
    @Expose
    private Object firstCheckByName;
    @SerializedName("transaction_type_desc")
    @Expose
    private Object transactionTypeDesc;
    @SerializedName("user_profile_accountID")
    @Expose
    private String userProfileAccountID;
    @SerializedName("user_profile_name")
    @Expose
    private String userProfileName;
    @SerializedName("user_profile_full_name")
    @Expose
    private String userProfileFullName;
    @SerializedName("user_profile_mobile_no")
    @Expose
    private String userProfileMobileNo;
    @SerializedName("bank_name")
    @Expose
    private String bankName;
    /**
     * transaction_no is a separate key from transactionID, so each is filled on its own and
     * nothing here links or compares the two.
     */
    @SerializedName("transaction_no")
    @Expose
    private String transactionNo;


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

    /**
     * Returns the Object exactly as Gson built it, so callers need an instanceof check before
     * casting, and null means the key was absent or JSON null.
     */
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

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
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

    public Object getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Object referenceId) {
        this.referenceId = referenceId;
    }

    public String getPaymentCode() {
        return paymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     * Returns the raw amount text, or null when the key was absent, so a parse in the caller must
     * handle both null and non-numeric text.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Accepts any string without validating it as a number, so a value set here is serialized back
     * out unchanged.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public Object getFirstCheckBy() {
        return firstCheckBy;
    }

    public void setFirstCheckBy(Object firstCheckBy) {
        this.firstCheckBy = firstCheckBy;
    }

    public Object getFirstCheckAt() {
        return firstCheckAt;
    }

    public void setFirstCheckAt(Object firstCheckAt) {
        this.firstCheckAt = firstCheckAt;
    }

    public String getFirstCheckStatus() {
        return firstCheckStatus;
    }

    public void setFirstCheckStatus(String firstCheckStatus) {
        this.firstCheckStatus = firstCheckStatus;
    }

    public Object getFirstCheckRemarks() {
        return firstCheckRemarks;
    }

    public void setFirstCheckRemarks(Object firstCheckRemarks) {
        this.firstCheckRemarks = firstCheckRemarks;
    }

    public String getPaymentModeTypeId() {
        return paymentModeTypeId;
    }

    public void setPaymentModeTypeId(String paymentModeTypeId) {
        this.paymentModeTypeId = paymentModeTypeId;
    }

    public String getPaymentModeTypeCode() {
        return paymentModeTypeCode;
    }

    public void setPaymentModeTypeCode(String paymentModeTypeCode) {
        this.paymentModeTypeCode = paymentModeTypeCode;
    }

    public String getPaymentModeTypeName() {
        return paymentModeTypeName;
    }

    public void setPaymentModeTypeName(String paymentModeTypeName) {
        this.paymentModeTypeName = paymentModeTypeName;
    }

    /**
     * The runtime type depends on the JSON that was decoded, so the same getter can return a
     * String for one record and a map or null for another.
     */
    public Object getReceiptReferenceImageUrl() {
        return receiptReferenceImageUrl;
    }

    public void setReceiptReferenceImageUrl(Object receiptReferenceImageUrl) {
        this.receiptReferenceImageUrl = receiptReferenceImageUrl;
    }

    public Object getFirstCheckByAccountID() {
        return firstCheckByAccountID;
    }

    public void setFirstCheckByAccountID(Object firstCheckByAccountID) {
        this.firstCheckByAccountID = firstCheckByAccountID;
    }

    public Object getFirstCheckByName() {
        return firstCheckByName;
    }

    public void setFirstCheckByName(Object firstCheckByName) {
        this.firstCheckByName = firstCheckByName;
    }

    public Object getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    public void setTransactionTypeDesc(Object transactionTypeDesc) {
        this.transactionTypeDesc = transactionTypeDesc;
    }

    public String getUserProfileAccountID() {
        return userProfileAccountID;
    }

    public void setUserProfileAccountID(String userProfileAccountID) {
        this.userProfileAccountID = userProfileAccountID;
    }

    public String getUserProfileName() {
        return userProfileName;
    }

    public void setUserProfileName(String userProfileName) {
        this.userProfileName = userProfileName;
    }

    public String getUserProfileFullName() {
        return userProfileFullName;
    }

    public void setUserProfileFullName(String userProfileFullName) {
        this.userProfileFullName = userProfileFullName;
    }

    public String getUserProfileMobileNo() {
        return userProfileMobileNo;
    }

    public void setUserProfileMobileNo(String userProfileMobileNo) {
        this.userProfileMobileNo = userProfileMobileNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTransferReferenceNo() {
        return transferReferenceNo;
    }

    public void setTransferReferenceNo(String transferReferenceNo) {
        this.transferReferenceNo = transferReferenceNo;
    }

    public Object getDateOfTransfer() {
        return dateOfTransfer;
    }

    public void setDateOfTransfer(Object dateOfTransfer) {
        this.dateOfTransfer = dateOfTransfer;
    }

    public String getToBankName() {
        return toBankName;
    }

    public void setToBankName(String toBankName) {
        this.toBankName = toBankName;
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    /**
     * Setters only assign; serializing this object through Gson writes each field under its
     * annotated key, and null fields are left out unless the Gson instance enables serializeNulls.
     */
    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }
}
