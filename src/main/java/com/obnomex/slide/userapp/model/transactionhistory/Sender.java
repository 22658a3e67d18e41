/*
 * A Gson model for a sender record. Each field is bound to its JSON key by @SerializedName, and
 * the @Expose marks only take effect when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation. Two fields are nested objects, HostAddress and MobileNo,
 * taken from the kycverification package, so Gson parses them with those classes' own mappings.
 * The accessors only read and assign fields, with no checks, so any key missing from the JSON
 * leaves its field null.
 */
package com.obnomex.slide.userapp.model.transactionhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.kycverification.HostAddress;
import com.obnomex.slide.userapp.model.kycverification.MobileNo;

public class Sender {

    @SerializedName("host_address")
    @Expose
    private HostAddress hostAddress;
    /**
     * The JSON key here is camel-case, unlike the snake_case keys of the other fields, so a
     * payload that sends account_id would leave this null.
     */
    @SerializedName("accountID")
    @Expose
    private String accountID;
    @SerializedName("host_country_code")
    @Expose
    private String hostCountryCode;
    @SerializedName("nationality")
    @Expose
    private String nationality;
    @SerializedName("id_type")
    @Expose
    private String idType;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("host_identity_card")
    @Expose
    private String hostIdentityCard;
    /**
     * This uses the kycverification MobileNo, not the userlogin class of the same name.
     */
    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(HostAddress hostAddress) {
        this.hostAddress = hostAddress;
    }

    public String getHostCountryCode() {
        return hostCountryCode;
    }

    public void setHostCountryCode(String hostCountryCode) {
        this.hostCountryCode = hostCountryCode;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostIdentityCard() {
        return hostIdentityCard;
    }

    public void setHostIdentityCard(String hostIdentityCard) {
        this.hostIdentityCard = hostIdentityCard;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(MobileNo mobileNo) {
        this.mobileNo = mobileNo;
    }

}
