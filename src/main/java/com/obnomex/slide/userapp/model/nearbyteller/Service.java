package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service implements Serializable {

    @SerializedName("country_currency_code")
    @Expose
    private String country_currency_code;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("min_fee")
    @Expose
    private String min_fee;

    @SerializedName("percentage_fee")
    @Expose
    private String percentage_fee;

    @SerializedName("service")
    @Expose
    private String service;

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMin_fee() {
        return min_fee;
    }

    public String getPercentage_fee() {
        return percentage_fee;
    }

    public String getService() {
        return service;
    }
}
