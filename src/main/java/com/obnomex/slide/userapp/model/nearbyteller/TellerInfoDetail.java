package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

import java.io.Serializable;

public class TellerInfoDetail implements Serializable {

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

    public static class ResultBean implements Serializable {

        @SerializedName("accountID")
        @Expose
        private String accountID;

        @SerializedName("is_online")
        @Expose
        private String is_online;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("number_of_service")
        @Expose
        private String number_of_service;

        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrl profile_image_url;

        @SerializedName("rate")
        @Expose
        private String rate;

        @SerializedName("teller_detail_id")
        @Expose
        private String teller_detail_id;

        @SerializedName("teller_service_list")
        @Expose
        private String teller_service_list;

        public String getAccountID() {
            return accountID;
        }

        public String getIs_online() {
            return is_online;
        }

        public String getName() {
            return name;
        }

        public String getNumber_of_service() {
            return number_of_service;
        }

        public ProfileImageUrl getProfile_image_url() {
            return profile_image_url;
        }

        public String getRate() {
            return rate;
        }

        public String getTeller_detail_id() {
            return teller_detail_id;
        }

        public String getTeller_service_list() {
            return teller_service_list;
        }

        public static class TellerServiceListBean implements Serializable {

        }
    }
}
