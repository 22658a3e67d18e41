/*
 * A Gson wrapper whose only field is the nested ProfileImageUrl object read from the key
 * profile_image_url; that field is null when the key is absent.
 */
package com.obnomex.slide.userapp.model.uploadimage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
