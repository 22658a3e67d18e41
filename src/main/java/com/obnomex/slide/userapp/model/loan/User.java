/*
 * Describes a user by name and a profile image that holds its own name and a nested Url with m and
 * o strings.
 */
package com.obnomex.slide.userapp.model.loan;

public class User {

    private String name;

    private ProfileImageUrlBean profile_image_url;

    public String getName() {
        return name;
    }

    public ProfileImageUrlBean getProfile_image_url() {
        return profile_image_url;
    }

    public static class ProfileImageUrlBean {

        private String name;

        private Url url;

        public String getName() {
            return name;
        }

        public Url getUrl() {
            return url;
        }
    }
}
