/*
 * Describes the logged-in user: account and internal IDs, name, country, profile image, promo
 * code, status and type. Snake_case JSON keys map onto camel-case fields through @SerializedName.
 * Most fields have both a getter and a setter, so code can patch a user object after
 * deserialization.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

    private String accountID;

    @SerializedName("host_address")
    @Expose
    private HostAddress hostAddress;

    private String id;

    private String name;

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    /**
     * promoCode has a getter but no setter, unlike most fields here.
     */
    @SerializedName("promo_code")
    @Expose
    private String promoCode;

    @SerializedName("user_status")
    @Expose
    private String userStatus;

    /**
     * userType has a setter but no getter here, so a value written to it can't be read back
     * through this class.
     */
    @SerializedName("user_type")
    @Expose
    private String userType;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
