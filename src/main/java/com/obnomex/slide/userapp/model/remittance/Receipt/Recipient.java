/*
 * Describes the person receiving a transfer as Gson reads it from JSON: identity and contact
 * strings, purpose and relationship fields, a residential country and an account identifier, plus
 * one nested CollectionInfo object deserialized from the collectionInfo key. Every other field is
 * a String, and the accessors only store and return values without checks. A key absent from the
 * JSON leaves its field null, collectionInfo included, so reading through getCollectionInfo()
 * needs a null test first.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recipient {

    @SerializedName(value = "full_name")
    @Expose
    private String fullName;

    /**
     * The ID number is held as a String, so letters and leading zeros in it survive
     * deserialization.
     */
    @SerializedName(value = "id_number")
    @Expose
    private String idNumber;

    /**
     * Dialing code and mobile number come from two separate keys, the same split that Mobile and
     * MobileNo use under different key names; a full number needs both joined.
     */
    @SerializedName(value = "recipient_dialing_code")
    @Expose
    private String recipientDialingCode;
    @SerializedName(value = "recipient_mobile_number")
    @Expose
    private String recipientMobileNumber;
    /**
     * recipient_alias is a separate key from full_name; nothing here falls back from one to the
     * other when either is null.
     */
    @SerializedName(value = "recipient_alias")
    @Expose
    private String recipientAlias;
    /**
     * Purpose and relationship are free strings; no fixed set of values is enforced here.
     */
    @SerializedName(value = "remittance_purpose")
    @Expose
    private String remittancePurpose;
    @SerializedName(value = "relationship_to_sender")
    @Expose
    private String relationshipToSender;
    @SerializedName(value = "residential_country")
    @Expose
    private String residentialCountry;

    /**
     * This key is camel case, unlike most keys in this class; Gson builds a CollectionInfo from
     * the nested JSON object, or leaves the field null when the key is missing or its value is
     * JSON null.
     */
    @SerializedName(value = "collectionInfo")
    @Expose
    private CollectionInfo collectionInfo;

    /**
     * accountID also uses its JSON spelling exactly and is read as a String.
     */
    @SerializedName(value = "accountID")
    @Expose
    private String accountID;


    /**
     * 
     * @return
     *     The idNumber
     */
    public String getIdNumber() {
        return idNumber;
    }

    /**
     * 
     * @param idNumber
     *     The id_number
     */
    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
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
     * @return
     *     The remittancePurpose
     */
    public String getRemittancePurpose() {
        return remittancePurpose;
    }

    /**
     * 
     * @param remittancePurpose
     *     The remittance_purpose
     */
    public void setRemittancePurpose(String remittancePurpose) {
        this.remittancePurpose = remittancePurpose;
    }

    /**
     * 
     * @return
     *     The relationshipToSender
     */
    public String getRelationshipToSender() {
        return relationshipToSender;
    }

    /**
     * 
     * @param relationshipToSender
     *     The relationship_to_sender
     */
    public void setRelationshipToSender(String relationshipToSender) {
        this.relationshipToSender = relationshipToSender;
    }

    /**
     * 
     * @return
     *     The residentialCountry
     */
    public String getResidentialCountry() {
        return residentialCountry;
    }

    /**
     * 
     * @param residentialCountry
     *     The residential_country
     */
    public void setResidentialCountry(String residentialCountry) {
        this.residentialCountry = residentialCountry;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    /**
     *
     * @return
     *     The collectionInfo
     */
    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
    }

    /**
     *
     * @param collectionInfo
     *     The collectionInfo
     */
    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }



}
