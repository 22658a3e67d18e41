/*
 * Holds one transaction record and its line items as read from JSON. Gson fills each field from
 * the key named in its @SerializedName and builds the nested items list in the same pass. The
 * getters and setters pass values through unchanged, and no call order or shared state is
 * involved. totalAmount is the only field with a numeric type. Many amounts, names and ids are
 * typed Object, so their runtime type follows the JSON value received.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySlipReceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson creates instances through the implicit no-argument constructor and assigns fields
 * reflectively, so setter code does not run while parsing. Fields whose keys are missing keep
 * their initial values, which is null for every field here.
 */
public class Transaction {

    /**
     * Stored as text; a numeric JSON id such as 42 arrives as "42".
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
     * Typed String here, while the same key is Object on Payment; a JSON object or array under
     * this key makes Gson throw JsonSyntaxException instead of parsing.
     */
    @SerializedName(value = "updated_at")
    @Expose
    private String updatedAt;
    @SerializedName(value = "updated_by")
    @Expose
    private String updatedBy;
    /**
     * Typed Object: a JSON string stays String, a number becomes Double by default, an object
     * becomes a map, and null or an absent key leaves null.
     */
    @SerializedName(value = "deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName(value = "deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName(value = "created_by_name")
    @Expose
    private Object createdByName;
    /**
     * Camel-case key among snake_case ones; the annotation value must equal the JSON key exactly.
     */
    @SerializedName(value = "transactionID")
    @Expose
    private String transactionID;
    @SerializedName(value = "transaction_type_code")
    @Expose
    private String transactionTypeCode;
    @SerializedName(value = "transaction_type")
    @Expose
    private String transactionType;
    @SerializedName(value = "transaction_type_desc")
    @Expose
    private String transactionTypeDesc;
    @SerializedName(value = "user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName(value = "user_name")
    @Expose
    private String userName;
    @SerializedName(value = "status")
    @Expose
    private String status;
    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Boxed Double, so a missing key or JSON null leaves null, and unboxing it into a double
     * throws NullPointerException. A JSON 250 is stored as 250.0.
     */
    @SerializedName(value = "total_amount")
    @Expose
    private Double totalAmount;
    @SerializedName(value = "description")
    @Expose
    private String description;
    @SerializedName(value = "remark")
    @Expose
    private Object remark;
    @SerializedName(value = "ref_transaction_id")
    @Expose
    private Object refTransactionId;
    @SerializedName(value = "confirm_payment_code")
    @Expose
    private String confirmPaymentCode;
    /**
     * Object typed, so the stored value could be a String or a Double depending on whether the
     * JSON quotes it; compare only after checking the type.
     */
    @SerializedName(value = "passcode")
    @Expose
    private Object passcode;
    @SerializedName(value = "channel")
    @Expose
    private Object channel;
    /**
     * Kept as text and never parsed as a date, so ordering or expiry checks done on it as a String
     * are plain text comparisons.
     */
    @SerializedName(value = "expired_date")
    @Expose
    private String expiredDate;
    /**
     * Gson reads the List<Item> generic type to build each element as an Item. A JSON [] gives an
     * empty list, while a missing key or JSON null keeps this null, so check for null before
     * iterating.
     */
    @SerializedName(value = "items")
    @Expose
    private List<Item> items = null;
    /**
     * Object typed, unlike totalAmount: a JSON 100 becomes Double 100.0, but a quoted "100" stays
     * a String, so code reading it must handle both.
     */
    @SerializedName(value = "transaction_amount")
    @Expose
    private Object transactionAmount;
    @SerializedName(value = "commission")
    @Expose
    private Object commission;
    @SerializedName(value = "agent_id")
    @Expose
    private Object agentId;
    @SerializedName(value = "agent_name")
    @Expose
    private Object agentName;
    /**
     * Object here but String on Payment for the same key, so values from the two classes need
     * different handling.
     */
    @SerializedName(value = "payment_mode_name")
    @Expose
    private Object paymentModeName;
    @SerializedName(value = "upline_id")
    @Expose
    private Object uplineId;
    @SerializedName(value = "upline_name")
    @Expose
    private Object uplineName;
    @SerializedName(value = "module_code")
    @Expose
    private Object moduleCode;
    @SerializedName(value = "payment_fee")
    @Expose
    private Object paymentFee;
    @SerializedName(value = "agent_commission")
    @Expose
    private Object agentCommission;
    @SerializedName(value = "main_agent_commission")
    @Expose
    private Object mainAgentCommission;
    /**
     * Object typed like the fields above; its runtime class follows the JSON value's type.
     */
    @SerializedName(value = "confirm_collection_mode")
    @Expose
    private Object confirmCollectionMode;

    /**
     * Getters hand back the stored value unchanged, and null when the key was absent or null in
     * the JSON.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters store the argument directly, null included, with no validation.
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

    public String getTransactionTypeDesc() {
        return transactionTypeDesc;
    }

    public void setTransactionTypeDesc(String transactionTypeDesc) {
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

    /**
     * May return null; guard before unboxing or doing arithmetic.
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Object getRemark() {
        return remark;
    }

    public void setRemark(Object remark) {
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

    public Object getChannel() {
        return channel;
    }

    public void setChannel(Object channel) {
        this.channel = channel;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through it changes this
     * record.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show up here.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Check whether the result is a Double or a String before using it as a number.
     */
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

    public Object getPaymentFee() {
        return paymentFee;
    }

    public void setPaymentFee(Object paymentFee) {
        this.paymentFee = paymentFee;
    }

    public Object getAgentCommission() {
        return agentCommission;
    }

    public void setAgentCommission(Object agentCommission) {
        this.agentCommission = agentCommission;
    }

    public Object getMainAgentCommission() {
        return mainAgentCommission;
    }

    public void setMainAgentCommission(Object mainAgentCommission) {
        this.mainAgentCommission = mainAgentCommission;
    }

    public Object getConfirmCollectionMode() {
        return confirmCollectionMode;
    }

    public void setConfirmCollectionMode(Object confirmCollectionMode) {
        this.confirmCollectionMode = confirmCollectionMode;
    }

}
