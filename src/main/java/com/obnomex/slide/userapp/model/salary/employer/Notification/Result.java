/*
 * Maps one notification-style JSON object onto Java fields through Gson, keyed by each
 * @SerializedName value and subject to @Expose filtering. Every field except company is typed
 * Object, so Gson's default Object handling decides each runtime type from the JSON value, and
 * callers must check types before casting. The company field is instead bound to the Company
 * class, whose field mapping Gson applies to the nested object. The accessors are plain reads and
 * writes with no conversion, and Gson fills the fields reflectively rather than through the
 * setters.
 */
package com.obnomex.slide.userapp.model.salary.employer.Notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Because this is an Object, a numeric id such as 42 comes back as Double 42.0, so
     * String.valueOf(getId()) yields "42.0", not "42". A quoted id stays a String.
     */
    @SerializedName(value = "id")
    @Expose
    private Object id;
    @SerializedName(value = "created_at")
    @Expose
    private Object createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private Object createdBy;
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
    @SerializedName(value = "user_profile_id")
    @Expose
    private Object userProfileId;
    @SerializedName(value = "sender_company_id")
    @Expose
    private Object senderCompanyId;
    @SerializedName(value = "description")
    @Expose
    private Object description;
    /**
     * A nested JSON object here becomes a map of its keys (Gson's LinkedTreeMap) and an array
     * becomes a list. Numbers inside them are also turned into Doubles.
     */
    @SerializedName(value = "additional")
    @Expose
    private Object additional;
    @SerializedName(value = "notification_type")
    @Expose
    private Object notificationType;
    @SerializedName(value = "reference_id")
    @Expose
    private Object referenceId;
    @SerializedName(value = "status")
    @Expose
    private Object status;
    @SerializedName(value = "expired_at")
    @Expose
    private Object expiredAt;
    /**
     * Typed Company, so a JSON value here that is not an object, such as a string, fails parsing
     * for the whole notification instead of being kept raw like the Object fields. A JSON null
     * leaves it null.
     */
    @SerializedName(value = "company")
    @Expose
    private Company company;
    /**
     * Gson yields a Boolean for JSON true or false, but a 0 or 1 would become Double 0.0 or 1.0. A
     * cast to Boolean only holds if the JSON sends real booleans.
     */
    @SerializedName(value = "read")
    @Expose
    private Object read;
    /**
     * Parsed under the same Object rules as read, so a check such as
     * Boolean.TRUE.equals(getActionRequired()) is false for a numeric or string value.
     */
    @SerializedName(value = "action_required")
    @Expose
    private Object actionRequired;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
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

    public Object getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(Object userProfileId) {
        this.userProfileId = userProfileId;
    }

    public Object getSenderCompanyId() {
        return senderCompanyId;
    }

    public void setSenderCompanyId(Object senderCompanyId) {
        this.senderCompanyId = senderCompanyId;
    }

    public Object getDescription() {
        return description;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public Object getAdditional() {
        return additional;
    }

    public void setAdditional(Object additional) {
        this.additional = additional;
    }

    public Object getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(Object notificationType) {
        this.notificationType = notificationType;
    }

    public Object getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(Object referenceId) {
        this.referenceId = referenceId;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public Object getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(Object expiredAt) {
        this.expiredAt = expiredAt;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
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

    public Object getRead() {
        return read;
    }

    /**
     * Accepts any Object with no type check. On serialization Gson writes the value according to
     * its runtime type, so a String set here is emitted as a JSON string rather than a boolean.
     */
    public void setRead(Object read) {
        this.read = read;
    }

    public Object getActionRequired() {
        return actionRequired;
    }

    public void setActionRequired(Object actionRequired) {
        this.actionRequired = actionRequired;
    }

}
