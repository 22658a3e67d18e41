/*
 * Holds one remittance record as Gson decodes it from a JSON object, and has no logic of its own.
 * Each private field is bound to one JSON key through @SerializedName, and the public getters and
 * setters only read and write that field. Gson fills the fields by reflection, using the implicit
 * no-argument constructor, so the accessors play no part in parsing. Any key missing from the JSON
 * leaves its field null. Fields declared as String or Boolean take the JSON value directly, while
 * fields declared as Object receive whatever generic value Gson builds for the JSON found there.
 */
package com.obnomex.slide.userapp.model.remittance.Status;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * id is kept as a String, so if the JSON sends a number here, Gson stores its text form
     * instead of failing. Callers should therefore compare ids as text.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * created_at and created_by are stored as raw text. No date parsing happens here, so any
     * formatting or time-zone handling is up to the reader.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    /**
     * updated_at and the other Object-typed fields receive Gson's generic tree. A JSON string
     * becomes String, a number becomes Double, true or false becomes Boolean, an object becomes a
     * map, an array becomes a list, and null stays null. For example, the value 5 arrives as the
     * Double 5.0, not an Integer, so callers must check the runtime type before casting.
     */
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
    @SerializedName("created_by_name")
    @Expose
    private Object createdByName;
    /**
     * in_transaction_id and out_transaction_id are different keys from in_transactionID and
     * out_transactionID further down. Gson fills each field only from its own exact key, so the
     * two pairs can differ, or one can be null while the other is set.
     */
    @SerializedName("in_transaction_id")
    @Expose
    private String inTransactionId;
    @SerializedName("out_transaction_id")
    @Expose
    private String outTransactionId;
    /**
     * The key remittanceID is matched exactly and case-sensitively, so a response key spelled
     * remittance_id would not land in this field.
     */
    @SerializedName("remittanceID")
    @Expose
    private String remittanceID;
    @SerializedName("sender_user_profile_id")
    @Expose
    private String senderUserProfileId;
    @SerializedName("recipient_id")
    @Expose
    private String recipientId;
    @SerializedName("remittance_configuration_id")
    @Expose
    private String remittanceConfigurationId;
    @SerializedName("in_exchange_rate_id")
    @Expose
    private String inExchangeRateId;
    @SerializedName("out_exchange_rate_id")
    @Expose
    private String outExchangeRateId;
    /**
     * display_rate, from_amount and to_amount hold text, not numbers. A JSON number arrives in its
     * string form, so 12.5 becomes "12.5". Any arithmetic needs explicit parsing and must handle
     * null when the key is absent.
     */
    @SerializedName("display_rate")
    @Expose
    private String displayRate;
    @SerializedName("from_amount")
    @Expose
    private String fromAmount;
    @SerializedName("to_amount")
    @Expose
    private String toAmount;
    /**
     * status is one of several independent status strings, alongside remittance_status,
     * in_transaction_status, out_transaction_status and pending_status. None is computed from
     * another, so code that reads a state must pick the specific key it needs.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("paid_at")
    @Expose
    private String paidAt;
    @SerializedName("payment_request_id")
    @Expose
    private String paymentRequestId;
    @SerializedName("collected_at")
    @Expose
    private String collectedAt;
    @SerializedName("collection_request_id")
    @Expose
    private String collectionRequestId;
    /**
     * approval_required is a String, unlike the Boolean fields further down. A JSON true therefore
     * arrives as the text "true", and tests must compare strings rather than unbox.
     */
    @SerializedName("approval_required")
    @Expose
    private String approvalRequired;
    @SerializedName("approval_status")
    @Expose
    private Object approvalStatus;
    @SerializedName("approved_rejected_at")
    @Expose
    private Object approvedRejectedAt;
    @SerializedName("approved_rejected_by")
    @Expose
    private Object approvedRejectedBy;
    @SerializedName("approve_reject_remark")
    @Expose
    private Object approveRejectRemark;
    /**
     * The currency and country code pairs are stored verbatim. The in/out and from/to pairs come
     * from separate keys and are never reconciled here, so they may disagree or be partly null.
     */
    @SerializedName("in_country_currency_code")
    @Expose
    private String inCountryCurrencyCode;
    @SerializedName("out_country_currency_code")
    @Expose
    private String outCountryCurrencyCode;
    @SerializedName("from_currency_code")
    @Expose
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    @Expose
    private String toCurrencyCode;
    @SerializedName("from_country_code")
    @Expose
    private String fromCountryCode;
    @SerializedName("to_country_code")
    @Expose
    private String toCountryCode;
    @SerializedName("in_transaction_type")
    @Expose
    private Object inTransactionType;
    @SerializedName("out_transaction_type")
    @Expose
    private Object outTransactionType;
    @SerializedName("from_country_name")
    @Expose
    private Object fromCountryName;
    @SerializedName("to_country_name")
    @Expose
    private Object toCountryName;
    @SerializedName("relationship_to_sender")
    @Expose
    private Object relationshipToSender;
    /**
     * sender_user_name and recipient_user_name are plain strings. recipient_user_profile_id is an
     * Object, unlike the String sender_user_profile_id, so the two profile ids cannot be compared
     * without first checking the runtime type.
     */
    @SerializedName("sender_user_name")
    @Expose
    private String senderUserName;
    @SerializedName("recipient_user_name")
    @Expose
    private String recipientUserName;
    @SerializedName("recipient_user_profile_id")
    @Expose
    private Object recipientUserProfileId;
    @SerializedName("source_of_funds")
    @Expose
    private Object sourceOfFunds;
    /**
     * Because bank_info is an Object, a nested JSON object arrives as a map of keys to generic
     * values rather than as a typed class. Numbers inside that map also become Double.
     */
    @SerializedName("bank_info")
    @Expose
    private Object bankInfo;
    @SerializedName("collection_mode")
    @Expose
    private String collectionMode;

    /**
     * collection_info is a String, so the JSON must hold a string, number, boolean or null here.
     * If it holds an object or array, Gson throws a JsonSyntaxException and the whole record fails
     * to parse, not just this field.
     */
    @SerializedName("collection_info")
    @Expose
    private String collectionInfo;
    @SerializedName("fees_charged")
    @Expose
    private Object feesCharged;
    /**
     * userAsRecipient and the other Boolean fields are boxed, so a missing or null key leaves null
     * rather than false. In that case, unboxing in a condition such as if (getUserAsRecipient())
     * throws NullPointerException.
     */
    @SerializedName("user_as_recipient")
    @Expose
    private Boolean userAsRecipient;
    /**
     * transactionID is filled only from the key "transactionID". The key "transaction_id" fills
     * the separate transactionId field below, whose accessors are named getTransaction_id and
     * setTransaction_id.
     */
    @SerializedName("transactionID")
    @Expose
    private String transactionID;
    @SerializedName("in_transactionID")
    @Expose
    private String inTransactionID;
    @SerializedName("out_transactionID")
    @Expose
    private String outTransactionID;
    @SerializedName("remittance_status")
    @Expose
    private String remittanceStatus;
    @SerializedName("in_transaction_status")
    @Expose
    private String inTransactionStatus;

    @SerializedName("in_transaction_expired_at")
    @Expose
    private String in_transaction_expired_at;
    @SerializedName("reason")
    @Expose
    private String reason;
    @SerializedName("payment_mode")
    @Expose
    private String payment_mode;
    @SerializedName("is_home_collection")
    @Expose
    private Boolean is_home_collection;
    /**
     * The scheduled_by group is Object-typed, so each value may be a String, Double, map, list or
     * null depending on the response.
     */
    @SerializedName("scheduled_by")
    @Expose
    private Object scheduledBy;
    @SerializedName("scheduled_by_name")
    @Expose
    private Object scheduledByName;
    @SerializedName("scheduled_by_accountID")
    @Expose
    private Object scheduledByAccountID;
    @SerializedName("scheduled_at")
    @Expose
    private Object scheduledAt;

    @SerializedName("out_transaction_status")
    @Expose
    private String outTransactionStatus;

    /**
     * A new field must use a key not already taken in this class. Gson rejects a class in which
     * two fields declare the same serialized name, throwing IllegalArgumentException when it first
     * builds the adapter for it.
     */
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;

    @SerializedName("is_face_to_face_trans")
    @Expose
    private Boolean is_face_to_face_trans;

    @SerializedName("is_face_to_face_recipient")
    @Expose
    private Boolean is_face_to_face_recipient;

    /**
     * is_nff is a String, unlike the other is_ fields, which are Boolean. A JSON boolean therefore
     * arrives as "true" or "false", and a test must compare text.
     */
    @SerializedName("is_nff")
    @Expose
    private String is_nff;

    @SerializedName("pending_status")
    @Expose
    private String pendingStatus;

    /**
     * The accessors only get and set their field, with no validation, copying or notification.
     * Gson never calls them while parsing, so logic added to a setter does not run for values
     * loaded from JSON.
     */
    public Object getScheduledBy() {
        return scheduledBy;
    }

    public void setScheduledBy(Object scheduledBy) {
        this.scheduledBy = scheduledBy;
    }


    public Object getScheduledByName() {
        return scheduledByName;
    }

    public void setScheduledByName(Object scheduledByName) {
        this.scheduledByName = scheduledByName;
    }

    public Object getScheduledByAccountID() {
        return scheduledByAccountID;
    }

    public void setScheduledByAccountID(Object scheduledByAccountID) {
        this.scheduledByAccountID = scheduledByAccountID;
    }

    public Object getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(Object scheduledAt) {
        this.scheduledAt = scheduledAt;
    }


    /**
     * Returns null when the response had no id key.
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

    /**
     * Returns the generic value Gson built, so a numeric timestamp would come back as a Double.
     */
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

    public String getInTransactionId() {
        return inTransactionId;
    }

    public void setInTransactionId(String inTransactionId) {
        this.inTransactionId = inTransactionId;
    }

    public String getOutTransactionId() {
        return outTransactionId;
    }

    public void setOutTransactionId(String outTransactionId) {
        this.outTransactionId = outTransactionId;
    }

    /**
     * Returns only the camel-case remittanceID key's value, which is independent of id above.
     */
    public String getRemittanceID() {
        return remittanceID;
    }

    public void setRemittanceID(String remittanceID) {
        this.remittanceID = remittanceID;
    }

    public String getSenderUserProfileId() {
        return senderUserProfileId;
    }

    public void setSenderUserProfileId(String senderUserProfileId) {
        this.senderUserProfileId = senderUserProfileId;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRemittanceConfigurationId() {
        return remittanceConfigurationId;
    }

    public void setRemittanceConfigurationId(String remittanceConfigurationId) {
        this.remittanceConfigurationId = remittanceConfigurationId;
    }

    public String getInExchangeRateId() {
        return inExchangeRateId;
    }

    public void setInExchangeRateId(String inExchangeRateId) {
        this.inExchangeRateId = inExchangeRateId;
    }

    public String getOutExchangeRateId() {
        return outExchangeRateId;
    }

    public void setOutExchangeRateId(String outExchangeRateId) {
        this.outExchangeRateId = outExchangeRateId;
    }

    public String getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(String displayRate) {
        this.displayRate = displayRate;
    }

    public String getFromAmount() {
        return fromAmount;
    }

    public void setFromAmount(String fromAmount) {
        this.fromAmount = fromAmount;
    }

    public String getToAmount() {
        return toAmount;
    }

    public void setToAmount(String toAmount) {
        this.toAmount = toAmount;
    }

    /**
     * Reflects only the status key, which stays unchanged when the other status fields change.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(String paidAt) {
        this.paidAt = paidAt;
    }

    public String getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(String paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
    }

    public String getCollectedAt() {
        return collectedAt;
    }

    public void setCollectedAt(String collectedAt) {
        this.collectedAt = collectedAt;
    }

    public String getCollectionRequestId() {
        return collectionRequestId;
    }

    public void setCollectionRequestId(String collectionRequestId) {
        this.collectionRequestId = collectionRequestId;
    }

    public String getApprovalRequired() {
        return approvalRequired;
    }

    public void setApprovalRequired(String approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    /**
     * The result may be a String, Double, map or null, so check it with instanceof before casting.
     */
    public Object getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(Object approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public Object getApprovedRejectedAt() {
        return approvedRejectedAt;
    }

    public void setApprovedRejectedAt(Object approvedRejectedAt) {
        this.approvedRejectedAt = approvedRejectedAt;
    }

    public Object getApprovedRejectedBy() {
        return approvedRejectedBy;
    }

    public void setApprovedRejectedBy(Object approvedRejectedBy) {
        this.approvedRejectedBy = approvedRejectedBy;
    }

    public Object getApproveRejectRemark() {
        return approveRejectRemark;
    }

    public void setApproveRejectRemark(Object approveRejectRemark) {
        this.approveRejectRemark = approveRejectRemark;
    }

    public String getInCountryCurrencyCode() {
        return inCountryCurrencyCode;
    }

    public void setInCountryCurrencyCode(String inCountryCurrencyCode) {
        this.inCountryCurrencyCode = inCountryCurrencyCode;
    }

    public String getOutCountryCurrencyCode() {
        return outCountryCurrencyCode;
    }

    public void setOutCountryCurrencyCode(String outCountryCurrencyCode) {
        this.outCountryCurrencyCode = outCountryCurrencyCode;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setFromCurrencyCode(String fromCurrencyCode) {
        this.fromCurrencyCode = fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public void setToCurrencyCode(String toCurrencyCode) {
        this.toCurrencyCode = toCurrencyCode;
    }

    public String getFromCountryCode() {
        return fromCountryCode;
    }

    public void setFromCountryCode(String fromCountryCode) {
        this.fromCountryCode = fromCountryCode;
    }

    public String getToCountryCode() {
        return toCountryCode;
    }

    public void setToCountryCode(String toCountryCode) {
        this.toCountryCode = toCountryCode;
    }

    public Object getInTransactionType() {
        return inTransactionType;
    }

    public void setInTransactionType(Object inTransactionType) {
        this.inTransactionType = inTransactionType;
    }

    public Object getOutTransactionType() {
        return outTransactionType;
    }

    public void setOutTransactionType(Object outTransactionType) {
        this.outTransactionType = outTransactionType;
    }

    public Object getFromCountryName() {
        return fromCountryName;
    }

    public void setFromCountryName(Object fromCountryName) {
        this.fromCountryName = fromCountryName;
    }

    public Object getToCountryName() {
        return toCountryName;
    }

    public void setToCountryName(Object toCountryName) {
        this.toCountryName = toCountryName;
    }

    public Object getRelationshipToSender() {
        return relationshipToSender;
    }

    public void setRelationshipToSender(Object relationshipToSender) {
        this.relationshipToSender = relationshipToSender;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public String getRecipientUserName() {
        return recipientUserName;
    }

    public void setRecipientUserName(String recipientUserName) {
        this.recipientUserName = recipientUserName;
    }

    /**
     * Returns Object, so comparing it with getSenderUserProfileId needs a type check or conversion
     * first.
     */
    public Object getRecipientUserProfileId() {
        return recipientUserProfileId;
    }

    public void setRecipientUserProfileId(Object recipientUserProfileId) {
        this.recipientUserProfileId = recipientUserProfileId;
    }

    public Object getSourceOfFunds() {
        return sourceOfFunds;
    }

    public void setSourceOfFunds(Object sourceOfFunds) {
        this.sourceOfFunds = sourceOfFunds;
    }

    /**
     * A nested bank object comes back as a map, and reading its numbers yields Double values.
     */
    public Object getBankInfo() {
        return bankInfo;
    }

    public void setBankInfo(Object bankInfo) {
        this.bankInfo = bankInfo;
    }

    public String getCollectionMode() {
        return collectionMode;
    }

    public void setCollectionMode(String collectionMode) {
        this.collectionMode = collectionMode;
    }

    /**
     * A fee sent as the JSON number 2 comes back as the Double 2.0, and a nested fee object comes
     * back as a map.
     */
    public Object getFeesCharged() {
        return feesCharged;
    }

    public void setFeesCharged(Object feesCharged) {
        this.feesCharged = feesCharged;
    }

    /**
     * May return null as well as true or false, so unboxing it directly can throw.
     */
    public Boolean getUserAsRecipient() {
        return userAsRecipient;
    }

    public void setUserAsRecipient(Boolean userAsRecipient) {
        this.userAsRecipient = userAsRecipient;
    }

    /**
     * Returns the "transactionID" key's value, which is not the same as getTransaction_id.
     */
    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getInTransactionID() {
        return inTransactionID;
    }

    public void setInTransactionID(String inTransactionID) {
        this.inTransactionID = inTransactionID;
    }

    public String getOutTransactionID() {
        return outTransactionID;
    }

    public void setOutTransactionID(String outTransactionID) {
        this.outTransactionID = outTransactionID;
    }

    public String getRemittanceStatus() {
        return remittanceStatus;
    }

    public void setRemittanceStatus(String remittanceStatus) {
        this.remittanceStatus = remittanceStatus;
    }


    public String getInTransactionStatus() {
        return inTransactionStatus;
    }

    public void setInTransactionStatus(String inTransactionStatus) {
        this.inTransactionStatus = inTransactionStatus;
    }

    public String getOutTransactionStatus() {
        return outTransactionStatus;
    }

    public void setOutTransactionStatus(String outTransactionStatus) {
        this.outTransactionStatus = outTransactionStatus;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Reads transactionId, which holds the "transaction_id" key. Calling getTransactionID instead
     * returns a different and possibly null value.
     */
    public String getTransaction_id() {
        return transactionId;
    }

    public void setTransaction_id(String transactionId) {
        this.transactionId = transactionId;
    }


    /**
     * Returns raw text, and the record fails to parse if the key held an object.
     */
    public String getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(String collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    /**
     * Returns the expiry as unparsed text. No comparison with the current time happens here.
     */
    public String getIn_transaction_expired_at() {
        return in_transaction_expired_at;
    }

    public void setIn_transaction_expired_at(String in_transaction_expired_at) {
        this.in_transaction_expired_at = in_transaction_expired_at;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public void setPayment_mode(String payment_mode) {
        this.payment_mode = payment_mode;
    }

    /**
     * Boxed, so null means the key was absent or null, not false.
     */
    public Boolean getIs_home_collection() {
        return is_home_collection;
    }

    public void setIs_home_collection(Boolean is_home_collection) {
        this.is_home_collection = is_home_collection;
    }

    /**
     * May return null, so unboxing it without a null check can throw.
     */
    public Boolean getIs_face_to_face_trans() {
        return is_face_to_face_trans;
    }

    public void setIs_face_to_face_trans(Boolean is_face_to_face_trans) {
        this.is_face_to_face_trans = is_face_to_face_trans;
    }

    /**
     * Boxed like the other is_ flags, so it may return null.
     */
    public Boolean getIs_face_to_face_recipient() {
        return is_face_to_face_recipient;
    }

    public void setIs_face_to_face_recipient(Boolean is_face_to_face_recipient) {
        this.is_face_to_face_recipient = is_face_to_face_recipient;
    }

    /**
     * Returns text, so compare it with "true" rather than unboxing it.
     */
    public String getIs_nff() {
        return is_nff;
    }

    public void setIs_nff(String is_nff) {
        this.is_nff = is_nff;
    }

    /**
     * Reflects only pending_status, which is set independently of status and remittance_status.
     */
    public String getPendingStatus() {
        return pendingStatus;
    }

    public void setPendingStatus(String pendingStatus) {
        this.pendingStatus = pendingStatus;
    }
}
