/*
 * Read-only borrower record nested inside LoanBorrower: a profile id, a rating, a ProfileImageUrl
 * wrapper and a User with name fields.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Borrower {

    @SerializedName("borrower_user_profile_id")
    @Expose
    private String borrowerUserProfileId;

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    private String rating;

    private User user;

    public String getBorrowerUserProfileId() {
        return borrowerUserProfileId;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getRating() {
        return rating;
    }

    public User getUser() {
        return user;
    }
}
