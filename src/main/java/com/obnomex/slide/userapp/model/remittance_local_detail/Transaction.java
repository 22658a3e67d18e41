/*
 * Holds one transaction record parsed from JSON by Gson, with each field bound to a snake_case key
 * through @SerializedName and marked with @Expose so it still takes part when Gson is built to
 * read only exposed fields. Keys whose value type varies are declared as Object, so callers get
 * whatever Gson builds for them and must check the runtime type before use. There is no logic
 * beyond plain getters and setters, so apart from the starting values of items and totalAmount,
 * each value read back is what the JSON or the last setter call put there, null included.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The class does not implement Serializable, so writing it with Java object serialization throws
 * NotSerializableException. Gson uses the implicit no-argument constructor, which also runs the
 * items initializer.
 */
public class Transaction {


    /**
     * Fields typed Object, like this one, take whatever JSON value arrives: Gson turns a string
     * into String, a number into Double, an object into a map, an array into a list and null into
     * null. A value sent as 12 therefore comes back as Double 12.0, not Integer.
     */
    @SerializedName("agent_id")
    @Expose
    private Object agentId;
    @SerializedName("agent_name")
    @Expose
    private Object agentName;

    @SerializedName("channel")
    @Expose
    private String channel;
    @SerializedName("commission")
    @Expose
    private Object commission;
    @SerializedName("confirm_collection_mode")
    @Expose
    private Object confirmCollectionMode;
    @SerializedName("confirm_payment_code")
    @Expose
    private String confirmPaymentCode;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Timestamps are kept as the raw strings from the payload and are never parsed here, so any
     * date handling and its format rules belong to the caller. updated_at is handled the same way.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("created_by_name")
    @Expose
    private Object createdByName;
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName("description")
    @Expose
    private Object description;
    @SerializedName("expired_date")
    @Expose
    private Object expiredDate;
    /**
     * The JSON carries both id and transactionID as separate keys, and each is mapped to its own
     * field; nothing in this class links one to the other.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("module_code")
    @Expose
    private Object moduleCode;
    @SerializedName("passcode")
    @Expose
    private Object passcode;
    @SerializedName("payment_mode_name")
    @Expose
    private Object paymentModeName;

    @SerializedName("ref_transaction_id")
    @Expose
    private Object refTransactionId;

    @SerializedName("remark")
    @Expose
    private String remark;
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * As a primitive double this stays 0.0 when total_amount is absent or null in the JSON, so a
     * zero cannot tell a missing amount from a real zero. A quoted number such as "150.5" is still
     * read as 150.5.
     */
    @SerializedName("total_amount")
    @Expose
    private double totalAmount;



    /**
     * Unlike total_amount, this is an Object, so it may come back as Double, String or null
     * depending on the payload, and the two amounts are never reconciled here.
     */
    @SerializedName("transaction_amount")
    @Expose
    private Object transactionAmount;
    @SerializedName("transactionID")
    @Expose
    private String transactionID;
    @SerializedName("transaction_type")
    @Expose
    private String transactionType;
    @SerializedName("transaction_type_code")
    @Expose
    private String transactionTypeCode;
    @SerializedName("transaction_type_desc")
    @Expose
    private Object transactionTypeDesc;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    @SerializedName("upline_id")
    @Expose
    private Object uplineId;
    @SerializedName("upline_name")
    @Expose
    private Object uplineName;
    @SerializedName("user_name")
    @Expose
    private String userName;


    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;


    /**
     * Starts as an empty list, so a payload without an items key still yields a non-null list. An
     * explicit JSON null replaces it with null, and setItems can do the same.
     */
    @SerializedName("items")
    @Expose
    private List<Item> items = new ArrayList<>();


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

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public void setTransactionTypeCode(String transactionTypeCode) {
        this.transactionTypeCode = transactionTypeCode;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public Object getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    public void setTransactionTypeDesc(Object transactionTypeDesc) {
        this.transactionTypeDesc = transactionTypeDesc;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Object getRefTransactionId() {
        return refTransactionId;
    }

    public void setRefTransactionId(Object refTransactionId) {
        this.refTransactionId = refTransactionId;
    }

    public String getConfirmPaymentCode() {
        return confirmPaymentCode;
    }

    public void setConfirmPaymentCode(String confirmPaymentCode) {
        this.confirmPaymentCode = confirmPaymentCode;
    }

    public Object getPasscode() {
        return passcode;
    }

    public void setPasscode(Object passcode) {
        this.passcode = passcode;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Object getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(Object expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through it
     * changes this transaction.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Stores the given reference as it is, so later changes the caller makes to that list show
     * through getItems.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Object getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(Object transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public Object getCommission() {
        return commission;
    }

    public void setCommission(Object commission) {
        this.commission = commission;
    }

    public Object getAgentId() {
        return agentId;
    }

    public void setAgentId(Object agentId) {
        this.agentId = agentId;
    }

    public Object getAgentName() {
        return agentName;
    }

    public void setAgentName(Object agentName) {
        this.agentName = agentName;
    }

    public Object getPaymentModeName() {
        return paymentModeName;
    }

    public void setPaymentModeName(Object paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public Object getUplineId() {
        return uplineId;
    }

    public void setUplineId(Object uplineId) {
        this.uplineId = uplineId;
    }

    public Object getUplineName() {
        return uplineName;
    }

    public void setUplineName(Object uplineName) {
        this.uplineName = uplineName;
    }

    public Object getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(Object moduleCode) {
        this.moduleCode = moduleCode;
    }


    public Object getConfirmCollectionMode() {
        return confirmCollectionMode;
    }

    public void setConfirmCollectionMode(Object confirmCollectionMode) {
        this.confirmCollectionMode = confirmCollectionMode;
    }
}
