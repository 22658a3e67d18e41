/*
 * Namespace for BorrowerBean, the borrower record that LoanDetail's LoanBorrower entries hold; the
 * outer class declares no fields of its own.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

public class BorrowerDetail {


    /**
     * Several fields have setters, so a caller can fill or change a bean after parsing as well as
     * read it.
     */
    public static class BorrowerBean {

        private String borrower_user_profile_id;

        private String id;

        /**
         * This ProfileImageUrl comes from the profile package and is a different type from the
         * ProfileImageUrlBean classes in LoanDetail and ExchangeRateListing.
         */
        private ProfileImageUrl profile_image_url;

        private User user;

        private String full_name;

        /**
         * Boxed Float, so it stays null when no rating is set; unboxing it then throws
         * NullPointerException.
         */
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
