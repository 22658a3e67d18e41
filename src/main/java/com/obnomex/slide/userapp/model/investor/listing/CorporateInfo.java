/*
 * Wraps the corporate_info object of a LoanOrganizer, whose single mapped key, profile_image_url,
 * Gson reads into a ProfileImageUrl, a type distinct from LoanBorrower's ProfileImageUrl_.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorporateInfo {
    @Expose
    @SerializedName(value = "profile_image_url")
    private ProfileImageUrl profileImageUrl;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }
}
