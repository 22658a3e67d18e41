/*
 * Describes one entry of the loan_borrowers array in Result. Gson annotations map an id, a rating,
 * a full name, a role, a profile id and a nested ProfileImageUrl_ from their JSON keys. The
 * accessors read and write fields without checks.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanBorrower {
    @Expose
    @SerializedName(value = "id")
    private String id;
    /**
     * Typed Object, so a numeric rating arrives as a Double, text arrives as a String, and a
     * missing or null key leaves null.
     */
    @Expose
    @SerializedName(value = "rating")
    private Object rating;
    @Expose
    @SerializedName(value = "full_name")
    private String fullName;
    @Expose
    @SerializedName(value = "role")
    private String role;
    /**
     * Read from a different key than id; both are strings, and the class does not relate them.
     */
    @Expose
    @SerializedName(value = "borrower_user_profile_id")
    private String borrowerUserProfileId;
    @Expose
    @SerializedName(value = "profile_image_url")
    private ProfileImageUrl_ profileImageUrl;

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    public void setBorrowerUserProfileId(String borrowerUserProfileId) {
        this.borrowerUserProfileId = borrowerUserProfileId;
    }

    public Object getRating() {
        return rating;
    }

    public void setRating(Object rating) {
        this.rating = rating;
    }

    public ProfileImageUrl_ getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl_ profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
