/*
 * Describes one service with its fee rules: a minimum fee, a percentage fee and currency codes,
 * all as strings. An instance comes either from deserialization or from the constructor, and
 * TellerInfoDetail holds a list of these.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Service implements Serializable {

    @SerializedName("currency_code")
    @Expose
    private String currency_code;

    @SerializedName("country_currency_code")
    @Expose
    private String country_currency_code;

    /**
     * The constructor does not set id, so an instance built in code keeps a null id until setId is
     * called.
     */
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Both fee values are text, so computing a charge means parsing them first.
     */
    @SerializedName("min_fee")
    @Expose
    private String min_fee;

    @SerializedName("percentage_fee")
    @Expose
    private String percentage_fee;

    @SerializedName("service")
    @Expose
    private String service;

    public Service(String service, String currency_code, String min_fee, String percentage_fee, String country_currency_code) {
        this.service = service;
        this.currency_code = currency_code;
        this.min_fee = min_fee;
        this.percentage_fee = percentage_fee;
        this.country_currency_code = country_currency_code;
    }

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
