/*
 * Describes the person who receives a remittance, as Gson builds it from a JSON object. Identity
 * and contact fields are strings, the nested collectionInfo object maps to its own class, and
 * several keys are read into primitive booleans. The accessors only pass values through, with no
 * checks, so any rules about these fields are left to callers.
 */
package com.obnomex.slide.userapp.model.remittance_local_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recipient {

    @SerializedName(value="accountID")
    @Expose
    private Object accountID;
    /**
     * Nested JSON object under collectionInfo, deserialized into CollectionInfo. It is null when
     * the key is absent or null.
     */
    @SerializedName(value="collectionInfo")
    @Expose
    private CollectionInfo collectionInfo;
    /**
     * Typed Object, so it holds whatever Gson's default mapping yields for the JSON value, or
     * null.
     */
    @SerializedName(value="country")
    @Expose
    private Object country;
    /**
     * Read into a primitive boolean, so a missing or null key leaves it at Java's default of
     * false, and callers cannot tell false from absent. The relationship, purpose and
     * residential-country flags below behave the same way.
     */
    @SerializedName(value="full_name")
    @Expose
    private boolean fullName;
    @SerializedName(value="id")
    @Expose
    private String id;
    @SerializedName(value="recipient_alias")
    @Expose
    private String recipientAlias;
    /**
     * Dialing code and mobile number arrive as separate strings. Joining them into one phone
     * number is left to callers.
     */
    @SerializedName(value="recipient_dialing_code")
    @Expose
    private String recipientDialingCode;
    @SerializedName(value="recipient_mobile_number")
    @Expose
    private String recipientMobileNumber;
    @SerializedName(value="relationship_to_sender")
    @Expose
    private boolean relationshipToSender;
    @SerializedName(value="remittance_purpose")
    @Expose
    private boolean remittancePurpose;
    @SerializedName(value="residential_country")
    @Expose
    private boolean residentialCountry;
    /**
     * Id of the owning user profile, kept as a string like the recipient id.
     */
    @SerializedName(value="user_profile_id")
    @Expose
    private String userProfileId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getRecipientDialingCode() {
        return recipientDialingCode;
    }

    public void setRecipientDialingCode(String recipientDialingCode) {
        this.recipientDialingCode = recipientDialingCode;
    }

    public String getRecipientMobileNumber() {
        return recipientMobileNumber;
    }

    public void setRecipientMobileNumber(String recipientMobileNumber) {
        this.recipientMobileNumber = recipientMobileNumber;
    }

    public String getRecipientAlias() {
        return recipientAlias;
    }

    public void setRecipientAlias(String recipientAlias) {
        this.recipientAlias = recipientAlias;
    }

    public boolean isRemittancePurpose() {
        return remittancePurpose;
    }

    public void setRemittancePurpose(boolean remittancePurpose) {
        this.remittancePurpose = remittancePurpose;
    }

    public boolean isRelationshipToSender() {
        return relationshipToSender;
    }

    public void setRelationshipToSender(boolean relationshipToSender) {
        this.relationshipToSender = relationshipToSender;
    }

    public boolean isResidentialCountry() {
        return residentialCountry;
    }

    public void setResidentialCountry(boolean residentialCountry) {
        this.residentialCountry = residentialCountry;
    }

    /**
     * The is-prefixed accessors return the stored primitive, so they never return null.
     */
    public boolean isFullName() {
        return fullName;
    }

    public void setFullName(boolean fullName) {
        this.fullName = fullName;
    }

    public Object getCountry() {
        return country;
    }

    public void setCountry(Object country) {
        this.country = country;
    }

    public Object getAccountID() {
        return accountID;
    }

    public void setAccountID(Object accountID) {
        this.accountID = accountID;
    }

    /**
     * Returns the nested object as Gson built it, or null, so callers check it before reading
     * collection details.
     */
    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

}
