package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RequestGet implements Serializable {

    @SerializedName("result")
    @Expose
    private ResultBean result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class MobileNumberBean implements Serializable {

        @SerializedName("mobile_number")
        @Expose
        private String mobileNumber;

        public String getMobileNumber() {
            return mobileNumber;
        }
    }

    public static class ProfileImageUrlBean implements Serializable {

        @SerializedName("url")
        @Expose
        private Url url;

        public Url getUrl() {
            return url;
        }
    }

    public static class ResultBean implements Serializable {

        @SerializedName("address")
        @Expose
        private String address;

        @SerializedName("amount")
        @Expose
        private String amount;

        @SerializedName("fee")
        @Expose
        private String fee;

        @SerializedName("latitude")
        @Expose
        private String latitude;

        @SerializedName("longitude")
        @Expose
        private String longitude;

        @SerializedName("mobile_number")
        @Expose
        private MobileNumberBean mobile_number;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrlBean profile_image_url;

        @SerializedName("rate")
        @Expose
        private String rate;

        @SerializedName("role")
        @Expose
        private String role;

        @SerializedName("service")
        @Expose
        private String service;

        @SerializedName("symbol")
        @Expose
        private String symbol;

        @SerializedName("total_pay")
        @Expose
        private String total_pay;

        @SerializedName("user_profile_id")
        @Expose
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
