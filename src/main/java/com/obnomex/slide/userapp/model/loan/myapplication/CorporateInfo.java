/*
 * Holds only the corporate profile image. The field has no annotation, so Gson reads it from the
 * JSON key "profile_image_url", which matches the field name.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

public class CorporateInfo {
    private ProfileImageUrl profile_image_url;

    public ProfileImageUrl getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(ProfileImageUrl profile_image_url) {
        this.profile_image_url = profile_image_url;
    }
}
