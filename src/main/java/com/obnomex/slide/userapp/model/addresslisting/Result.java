/*
 * Holds one address entry from a listing. @SerializedName maps the snake_case keys onto camelCase
 * fields, and the other fields match by their own names. Most fields also have setters, so an
 * entry can be built or edited in code as well as filled from JSON. A nested ConsolidateAddress
 * travels with the flat address fields, and nothing in this class keeps the two in step.
 */
package com.obnomex.slide.userapp.model.addresslisting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.ConsolidateAddress;

public class Result {

    /**
     * This flat address text is stored apart from consolidateAddress; updating one leaves the
     * other unchanged.
     */
    private String address;

    private String city;

    @SerializedName("consolidate_address")
    @Expose
    private ConsolidateAddress consolidateAddress;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    /**
     * Only a getter exists, so createdAt is filled from JSON and cannot be assigned through this
     * class.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;

    /**
     * dialingCode and mobileNumber are stored apart; no method here combines them into one number.
     */
    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;

    private String id;

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    private String name;

    @SerializedName("postal_code")
    @Expose
    private String postalCode;

    private String province;

    /**
     * Mapped from the user_profile_id key and assignable through setUserProfileId.
     */
    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public ConsolidateAddress getConsolidateAddress() {
        return consolidateAddress;
    }

    public void setConsolidateAddress(ConsolidateAddress consolidateAddress) {
        this.consolidateAddress = consolidateAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }
}
