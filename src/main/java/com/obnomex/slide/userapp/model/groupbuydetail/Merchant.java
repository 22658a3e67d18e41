/*
 * Merchant of a group-buy detail: name, email, a structured mobile number and a profile image
 * reference.
 */
package com.obnomex.slide.userapp.model.groupbuydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Merchant {

    private String email;

    /**
     * A nested object with dialing code and number, not a single string.
     */
    @SerializedName("mobile_no")
    @Expose
    private MobileNo mobileNo;

    private String name;

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    public String getEmail() {
        return email;
    }

    public MobileNo getMobileNo() {
        return mobileNo;
    }

    public String getName() {
        return name;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }
}
