package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NearbyTelletModel implements Serializable {

    @SerializedName("result")
    @Expose
    private List<TellerFind> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public List<TellerFind> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class TellerFind implements Serializable {

        @SerializedName("latitude")
        @Expose
        private String latitude;

        @SerializedName("longitude")
        @Expose
        private String longitude;

        @SerializedName("role")
        @Expose
        private String role;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRole() {
            return role;
        }
    }
}
