/*
 * Profile data in a user login response: name, date of birth, home address, identity and profile
 * image. dob stays a raw string that is not parsed here, and profileImageUrl is a plain string,
 * unlike the Url objects of the upload models.
 */
package com.obnomex.slide.userapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    private String dob;

    @SerializedName("home_address")
    @Expose
    private HomeAddress homeAddress;

    @SerializedName("home_identity")
    @Expose
    private HomeIdentity homeIdentity;

    private String name;

    @SerializedName("profile_image_url")
    @Expose
    private String profileImageUrl;

    public String getDob() {
        return dob;
    }

    public HomeAddress getHomeAddress() {
        return homeAddress;
    }

    public HomeIdentity getHomeIdentity() {
        return homeIdentity;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }
}
