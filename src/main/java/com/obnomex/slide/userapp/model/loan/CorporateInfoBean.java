package com.obnomex.slide.userapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CorporateInfoBean {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("host_address")
    @Expose
    private HostAddressBean host_address;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrlBean profile_image_url;

    public String getEmail() {
        return email;
    }

    public HostAddressBean getHost_address() {
        return host_address;
    }

    public String getName() {
        return name;
    }

    public ProfileImageUrlBean getProfile_image_url() {
        return profile_image_url;
    }

    public static class HostAddressBean {

        @SerializedName("address")
        @Expose
        private String address;

        public String getAddress() {
            return address;
        }
    }

    public static class ProfileImageUrlBean {

        @SerializedName("url")
        @Expose
        private Url url;

        public Url getUrl() {
            return url;
        }
    }
}
