package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.newuserlogin.ProfileImageUrl;

import java.io.Serializable;
import java.util.List;

public class FindTellerAcceptReques implements Serializable {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("result")
    @Expose
    private List<FindTeller> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    @SerializedName("total")
    @Expose
    private Integer total;

    public String getMessage() {
        return message;
    }

    public List<FindTeller> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public Integer getTotal() {
        return total;
    }

    public static class FindTeller implements Serializable {

        @SerializedName("distance")
        @Expose
        private String distance;

        @SerializedName("name")
        @Expose
        private String name;

        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrl profile_image_url;

        @SerializedName("rate")
        @Expose
        private String rate;

        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public ProfileImageUrl getProfile_image_url() {
            return profile_image_url;
        }

        public String getRate() {
            return rate;
        }
    }
}
