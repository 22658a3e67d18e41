package com.obnomex.slide.userapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrlBean profile_image_url;

    public String getName() {
        return name;
    }

    public ProfileImageUrlBean getProfile_image_url() {
        return profile_image_url;
    }

    public static class ProfileImageUrlBean {

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("url")
        @Expose
        private Url url;

        public String getName() {
            return name;
        }

        public Url getUrl() {
            return url;
        }
    }
}
