/*
 * Models one user profile entry as Gson decodes it from JSON, with each field bound to its key by
 * @SerializedName. Only id, name, full_name and avatar are Strings; the mobile number, identity,
 * address and profile image data nest into their own classes, and every other field is held as a
 * raw Object. The accessors read and replace fields with no checks or conversion, so the object is
 * a plain data holder that any caller can change.
 */
package com.obnomex.slide.userapp.model.friend;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * A JSON number for id is accepted and stored as its text, while a JSON object or array here
     * makes Gson fail the whole parse.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The audit fields from created_at through deleted_by are Object, so a timestamp string stays
     * a String and no date parsing happens in this class.
     */
    @SerializedName("created_at")
    @Expose
    private Object createdAt;
    @SerializedName("created_by")
    @Expose
    private Object createdBy;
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
     * Unlike its snake_case neighbours, this key is accountID, so the annotation value must keep
     * that exact spelling for Gson to match the JSON key.
     */
    @SerializedName("accountID")
    @Expose
    private Object accountID;
    @SerializedName("user_type")
    @Expose
    private Object userType;
    @SerializedName("user_status")
    @Expose
    private Object userStatus;
    /**
     * Null when the JSON has no mobile_no key or holds null there, so callers must check for null
     * before they read the dialing code or number.
     */
    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;
    @SerializedName("mobile_verified_at")
    @Expose
    private Object mobileVerifiedAt;
    @SerializedName("email")
    @Expose
    private Object email;
    @SerializedName("email_verified_at")
    @Expose
    private Object emailVerifiedAt;
    @SerializedName("salutation")
    @Expose
    private Object salutation;
    /**
     * name and full_name come from separate keys, and nothing here derives one from the other, so
     * each must be read on its own.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("dob")
    @Expose
    private Object dob;
    @SerializedName("gender")
    @Expose
    private Object gender;
    /**
     * The home and host groups each pair an identity with an address, and each part is decoded
     * from its own nested JSON object into a dedicated type.
     */
    @SerializedName("home_identity")
    @Expose
    private HomeIdentity homeIdentity;
    @SerializedName("home_address")
    @Expose
    private HomeAddress homeAddress;
    @SerializedName("host_identity")
    @Expose
    private HostIdentity hostIdentity;
    @SerializedName("host_address")
    @Expose
    private HostAddress hostAddress;
    /**
     * Unlike the nested host identity and address, the host country code stays a raw Object.
     */
    @SerializedName("host_country_code")
    @Expose
    private Object hostCountryCode;
    /**
     * profile_image_url is decoded as a nested object into ProfileImageUrl, while photo_image_url
     * and the two ID image fields below stay raw Object values, so the two kinds of image field
     * must be read in different ways.
     */
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;
    @SerializedName("photo_image_url")
    @Expose
    private Object photoImageUrl;
    @SerializedName("id_front_image_url")
    @Expose
    private Object idFrontImageUrl;
    @SerializedName("id_back_image_url")
    @Expose
    private Object idBackImageUrl;
    @SerializedName("verified_at")
    @Expose
    private Object verifiedAt;
    @SerializedName("verified_by")
    @Expose
    private Object verifiedBy;
    @SerializedName("channel")
    @Expose
    private Object channel;
    @SerializedName("guest_profile_id")
    @Expose
    private Object guestProfileId;
    /**
     * avatar is a plain String kept apart from profile_image_url, and neither field is filled from
     * the other.
     */
    @SerializedName("avatar")
    @Expose
    private String avatar;

    /**
     * Getters hand back the stored reference itself, so changing a returned nested object such as
     * MobileNo also changes this Result.
     */
    public String getId() {
        return id;
    }

    /**
     * Setters accept null or any value without validation, and for the Object-typed fields they
     * keep even a type that no JSON value would produce.
     */
    public void setId(String id) {
        this.id = id;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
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

    public Object getAccountID() {
        return accountID;
    }

    public void setAccountID(Object accountID) {
        this.accountID = accountID;
    }

    public Object getUserType() {
        return userType;
    }

    public void setUserType(Object userType) {
        this.userType = userType;
    }

    public Object getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Object userStatus) {
        this.userStatus = userStatus;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(MobileNo mobileNo) {
        this.mobileNo = mobileNo;
    }

    public Object getMobileVerifiedAt() {
        return mobileVerifiedAt;
    }

    public void setMobileVerifiedAt(Object mobileVerifiedAt) {
        this.mobileVerifiedAt = mobileVerifiedAt;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getEmailVerifiedAt() {
        return emailVerifiedAt;
    }

    public void setEmailVerifiedAt(Object emailVerifiedAt) {
        this.emailVerifiedAt = emailVerifiedAt;
    }

    public Object getSalutation() {
        return salutation;
    }

    public void setSalutation(Object salutation) {
        this.salutation = salutation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Object getDob() {
        return dob;
    }

    public void setDob(Object dob) {
        this.dob = dob;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    /**
     * Returns null whenever the JSON lacked home_identity or held null there; the getters for the
     * other nested types behave the same way.
     */
    public HomeIdentity getHomeIdentity() {
        return homeIdentity;
    }

    public void setHomeIdentity(HomeIdentity homeIdentity) {
        this.homeIdentity = homeIdentity;
    }

    public HomeAddress getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(HomeAddress homeAddress) {
        this.homeAddress = homeAddress;
    }

    public HostIdentity getHostIdentity() {
        return hostIdentity;
    }

    public void setHostIdentity(HostIdentity hostIdentity) {
        this.hostIdentity = hostIdentity;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(HostAddress hostAddress) {
        this.hostAddress = hostAddress;
    }

    public Object getHostCountryCode() {
        return hostCountryCode;
    }

    public void setHostCountryCode(Object hostCountryCode) {
        this.hostCountryCode = hostCountryCode;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public Object getPhotoImageUrl() {
        return photoImageUrl;
    }

    public void setPhotoImageUrl(Object photoImageUrl) {
        this.photoImageUrl = photoImageUrl;
    }

    public Object getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public void setIdFrontImageUrl(Object idFrontImageUrl) {
        this.idFrontImageUrl = idFrontImageUrl;
    }

    public Object getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public void setIdBackImageUrl(Object idBackImageUrl) {
        this.idBackImageUrl = idBackImageUrl;
    }

    public Object getVerifiedAt() {
        return verifiedAt;
    }

    public void setVerifiedAt(Object verifiedAt) {
        this.verifiedAt = verifiedAt;
    }

    public Object getVerifiedBy() {
        return verifiedBy;
    }

    public void setVerifiedBy(Object verifiedBy) {
        this.verifiedBy = verifiedBy;
    }

    public Object getChannel() {
        return channel;
    }

    public void setChannel(Object channel) {
        this.channel = channel;
    }

    public Object getGuestProfileId() {
        return guestProfileId;
    }

    public void setGuestProfileId(Object guestProfileId) {
        this.guestProfileId = guestProfileId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
