/*
 * Top-level Gson model for one recipient in a recipient-details response. Gson fills the scalar
 * fields straight from JSON and builds three nested lists: attributes as Attribute objects,
 * collection_info as this package's CollectionInfo, and status as Statu, where each Statu in turn
 * holds a RemittanceCompany. Getters return the stored references directly and setters replace
 * them without checks, so a list obtained from a getter is the same list the object holds.
 */
package com.obnomex.slide.userapp.model.recipientdetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Kept as the raw string from the response; nothing here parses it into a date or time.
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    @SerializedName("recipient_type")
    private String recipientType;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON: null stays null, a string
     * becomes String, a number becomes Double and an object becomes a map. Callers must check the
     * type before casting.
     */
    @Expose
    @SerializedName("recipient_user_profile_id")
    private Object recipientUserProfileId;
    @Expose
    @SerializedName("recipient_dialing_code")
    private String recipientDialingCode;
    @Expose
    @SerializedName("recipient_mobile_number")
    private String recipientMobileNumber;
    @Expose
    @SerializedName("recipient_alias")
    private String recipientAlias;
    @Expose
    @SerializedName("photo_image_url")
    private PhotoImageUrl photoImageUrl;
    /**
     * Primitive, so an absent is_active key reads as false rather than null. The accessors follow
     * the isIsActive and setIsActive names.
     */
    @Expose
    @SerializedName("is_active")
    private boolean isActive;
    @Expose
    @SerializedName("is_international")
    private boolean isInternational;
    /**
     * The explicit null initializer means an absent attributes key yields null, not an empty list,
     * so iterate only after a null check.
     */
    @Expose
    @SerializedName("attributes")
    private List<Attribute> attributes = null;
    /**
     * Same Object typing as recipientUserProfileId: the value's type depends on what the response
     * sends for this key, including null.
     */
    @Expose
    @SerializedName("last_sent_at")
    private Object lastSentAt;
    @Expose
    @SerializedName("last_edited_at")
    private Object lastEditedAt;
    /**
     * Holds this package's CollectionInfo, which is a different class from the Serializable one
     * used by the recipient-list model.
     */
    @Expose
    @SerializedName("collection_info")
    private List<CollectionInfo> collectionInfo = null;
    /**
     * Each Statu entry carries its own recipient_status and remittance company. The list is null
     * when the key is absent.
     */
    @Expose
    @SerializedName("status")
    private List<Statu> status = null;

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
     *     The recipientType
     */
    public String getRecipientType() {
        return recipientType;
    }

    /**
     * 
     * @param recipientType
     *     The recipient_type
     */
    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }

    /**
     * 
     * @return
     *     The recipientUserProfileId
     */
    public Object getRecipientUserProfileId() {
        return recipientUserProfileId;
    }

    /**
     * 
     * @param recipientUserProfileId
     *     The recipient_user_profile_id
     */
    public void setRecipientUserProfileId(Object recipientUserProfileId) {
        this.recipientUserProfileId = recipientUserProfileId;
    }

    /**
     * 
     * @return
     *     The recipientDialingCode
     */
    public String getRecipientDialingCode() {
        return recipientDialingCode;
    }

    /**
     * 
     * @param recipientDialingCode
     *     The recipient_dialing_code
     */
    public void setRecipientDialingCode(String recipientDialingCode) {
        this.recipientDialingCode = recipientDialingCode;
    }

    /**
     * 
     * @return
     *     The recipientMobileNumber
     */
    public String getRecipientMobileNumber() {
        return recipientMobileNumber;
    }

    /**
     * 
     * @param recipientMobileNumber
     *     The recipient_mobile_number
     */
    public void setRecipientMobileNumber(String recipientMobileNumber) {
        this.recipientMobileNumber = recipientMobileNumber;
    }

    /**
     * 
     * @return
     *     The recipientAlias
     */
    public String getRecipientAlias() {
        return recipientAlias;
    }

    /**
     * 
     * @param recipientAlias
     *     The recipient_alias
     */
    public void setRecipientAlias(String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

    /**
     * 
     * @return
     *     The photoImageUrl
     */
    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    /**
     * 
     * @param photoImageUrl
     *     The photo_image_url
     */
    public void setPhotoImageUrl(PhotoImageUrl photoImageUrl) {
        this.photoImageUrl = photoImageUrl;
    }

    /**
     * 
     * @return
     *     The isActive
     */
    public boolean isIsActive() {
        // Returns false both when the response sent false and when it omitted is_active, so the
        // two cases cannot be told apart here.
        return isActive;
    }

    /**
     * 
     * @param isActive
     *     The is_active
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    /**
     * 
     * @return
     *     The isInternational
     */
    public boolean isIsInternational() {
        return isInternational;
    }

    /**
     * 
     * @param isInternational
     *     The is_international
     */
    public void setIsInternational(boolean isInternational) {
        this.isInternational = isInternational;
    }

    /**
     * 
     * @return
     *     The attributes
     */
    public List<Attribute> getAttributes() {
        // Returns the held list itself, so changes made through it change this object.
        return attributes;
    }

    /**
     * 
     * @param attributes
     *     The attributes
     */
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    /**
     * 
     * @return
     *     The lastSentAt
     */
    public Object getLastSentAt() {
        return lastSentAt;
    }

    /**
     * 
     * @param lastSentAt
     *     The last_sent_at
     */
    public void setLastSentAt(Object lastSentAt) {
        this.lastSentAt = lastSentAt;
    }

    /**
     * 
     * @return
     *     The lastEditedAt
     */
    public Object getLastEditedAt() {
        return lastEditedAt;
    }

    /**
     * 
     * @param lastEditedAt
     *     The last_edited_at
     */
    public void setLastEditedAt(Object lastEditedAt) {
        this.lastEditedAt = lastEditedAt;
    }

    /**
     * 
     * @return
     *     The collectionInfo
     */
    public List<CollectionInfo> getCollectionInfo() {
        return collectionInfo;
    }

    /**
     * 
     * @param collectionInfo
     *     The collection_info
     */
    public void setCollectionInfo(List<CollectionInfo> collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    /**
     * 
     * @return
     *     The status
     */
    public List<Statu> getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(List<Statu> status) {
        this.status = status;
    }

}
