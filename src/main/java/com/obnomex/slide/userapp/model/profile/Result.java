/*
 * Holds a full user profile: IDs, names, birth date, gender, email and its verification time,
 * mobile number, address, identity document, front and back ID images, photo and profile images,
 * extra attributes, status and type. Nested objects carry the address, identity and image URLs,
 * and each @SerializedName maps a snake_case key onto a camel-case field.
 */
package com.obnomex.slide.userapp.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Result implements Serializable {

    private String accountID;

    private String dob;

    private String email;

    /**
     * The verification time is kept as raw text with no parsing; a null value means the key was
     * absent.
     */
    @SerializedName("email_verified_at")
    @Expose
    private String emailVerifiedAt;

    /**
     * fullName and name are separate fields read from full_name and name, so changing one does not
     * affect the other.
     */
    @SerializedName("full_name")
    @Expose
    private String fullName;

    private String gender;

    @SerializedName("host_address")
    @Expose
    private HostAddress hostAddress;

    @SerializedName("host_identity")
    @Expose
    private HostIdentity hostIdentity;

    private String id;

    /**
     * Only the two ID-image fields and the photo field have setters, so code can swap those three
     * images after deserialization while every other field stays as read.
     */
    @SerializedName("id_back_image_url")
    @Expose
    private IdBackImageURL idBackImageUrl;

    @SerializedName("id_front_image_url")
    @Expose
    private IdFrontImageUrl idFrontImageUrl;

    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

    private String name;

    @SerializedName("photo_image_url")
    @Expose
    private PhotoImageUrl photoImageUrl;

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    /**
     * getUserAttributes returns the stored list itself, so changes made by a caller show up in
     * this object; each entry pairs an attribute code with a value.
     */
    @SerializedName("user_attributes")
    @Expose
    private List<UserAttribute> userAttributes;

    @SerializedName("user_status")
    @Expose
    private String userStatus;

    @SerializedName("user_type")
    @Expose
    private String userType;

    public String getAccountID() {
        return accountID;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerifiedAt() {
        return emailVerifiedAt;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public HostAddress getHostAddress() {
        return hostAddress;
    }

    public HostIdentity getHostIdentity() {
        return hostIdentity;
    }

    public String getId() {
        return id;
    }

    public IdBackImageURL getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public void setIdBackImageUrl(IdBackImageURL idBackImageUrl) {
        this.idBackImageUrl = idBackImageUrl;
    }

    public IdFrontImageUrl getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public void setIdFrontImageUrl(IdFrontImageUrl idFrontImageUrl) {
        this.idFrontImageUrl = idFrontImageUrl;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public void setPhotoImageUrl(PhotoImageUrl photoImageUrl) {
        this.photoImageUrl = photoImageUrl;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public List<UserAttribute> getUserAttributes() {
        return userAttributes;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserType() {
        return userType;
    }
}
