package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

public class BorrowerDetail {


    public static class BorrowerBean {

        @SerializedName("borrower_user_profile_id")
        @Expose
        private String borrower_user_profile_id;

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrl profile_image_url;

        @SerializedName("user")
        @Expose
        private User user;

        @SerializedName("full_name")
        @Expose
        private String full_name;

        @SerializedName("rating")
        @Expose
        private Float rating;

        public String getBorrower_user_profile_id() {
            return borrower_user_profile_id;
        }

        public void setBorrower_user_profile_id(String borrower_user_profile_id) {
            this.borrower_user_profile_id = borrower_user_profile_id;
        }

        public String getId() {
            return id;
        }

        public ProfileImageUrl getProfile_image_url() {
            return profile_image_url;
        }

        public void setProfile_image_url(ProfileImageUrl profile_image_url) {
            this.profile_image_url = profile_image_url;
        }

        public User getUser() {
            return user;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public void setRating(Float rating) {
            this.rating = rating;
        }
    }
}
