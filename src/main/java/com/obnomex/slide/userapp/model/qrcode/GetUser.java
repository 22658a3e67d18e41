/*
 * Reply model for looking up a user by QR: a status code and one nested Result carrying account
 * ID, name and profile image link.
 */
package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUser implements Serializable {

    private Result result;

    private Integer status_code;

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class Result implements Serializable {

        private String accountID;

        private String name;

        /**
         * Maps the snake_case JSON key onto a camelCase field; the other fields use names equal to
         * their JSON keys.
         */
        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrl profileImageUrl;

        public String getAccountID() {
            return accountID;
        }

        /**
         * Lets callers replace the parsed account ID.
         */
        public void setAccountID(String accountID) {
            this.accountID = accountID;
        }

        public String getName() {
            return name;
        }

        public ProfileImageUrl getProfileImageUrl() {
            return profileImageUrl;
        }
    }
}
