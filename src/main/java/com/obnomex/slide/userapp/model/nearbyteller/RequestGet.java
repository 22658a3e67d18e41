/*
 * Models a response whose result bundles a party's address, coordinates, amounts, contact number,
 * profile image and service details. The outer class only pairs that ResultBean with a status
 * code, and the nested beans add one more level for the mobile number and the image URL. All money
 * and coordinate values are strings, so any arithmetic or comparison needs parsing first.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestGet implements Serializable {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class MobileNumberBean implements Serializable {

        /**
         * The JSON key mobile_number is mapped onto this camel-case field, unlike the snake_case
         * field names used elsewhere in this class.
         */
        @SerializedName("mobile_number")
        @Expose
        private String mobileNumber;

        public String getMobileNumber() {
            return mobileNumber;
        }
    }

    public static class ProfileImageUrlBean implements Serializable {

        /**
         * Url resolves to the Url class of this package, which exposes a single string through
         * getO.
         */
        private Url url;

        public Url getUrl() {
            return url;
        }
    }

    public static class ResultBean implements Serializable {

        private String address;

        private String amount;

        private String fee;

        private String latitude;

        private String longitude;

        /**
         * The mobile number and profile image arrive as nested objects, so reading them needs two
         * null checks, as in getMobile_number().getMobileNumber().
         */
        private MobileNumberBean mobile_number;

        private String name;

        private ProfileImageUrlBean profile_image_url;

        private String rate;

        private String role;

        private String service;

        private String symbol;

        private String total_pay;

        private String user_profile_id;

        public String getAddress() {
            return address;
        }

        public String getAmount() {
            return amount;
        }

        public String getFee() {
            return fee;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public MobileNumberBean getMobile_number() {
            return mobile_number;
        }

        public String getName() {
            return name;
        }

        public ProfileImageUrlBean getProfile_image_url() {
            return profile_image_url;
        }

        public String getRate() {
            return rate;
        }

        public String getRole() {
            return role;
        }

        public String getService() {
            return service;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getTotal_pay() {
            return total_pay;
        }

        public String getUser_profile_id() {
            return user_profile_id;
        }
    }
}
