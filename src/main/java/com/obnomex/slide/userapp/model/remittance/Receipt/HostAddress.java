package com.obnomex.slide.userapp.model.remittance.Receipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostAddress {

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("country")
    @Expose
    private String country;

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }
}
