/*
 * Holds one rate entry for a currency pair as parsed by Gson, with a numeric display rate and
 * minimum and maximum limits. It implements Serializable, so it can also go through Java object
 * serialization.
 */
package com.obnomex.slide.userapp.model.remittance_service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {



    /**
     * Fixed serialization version; keeping it unchanged lets previously serialized instances still
     * be read back.
     */
    private final static long serialVersionUID = -5653118538956352515L;
    @SerializedName("display_rate")
    @Expose
    private double displayRate;
    @SerializedName("from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Both limits are kept as the strings that arrive, so they must be parsed to numbers before
     * comparing them with an amount. Comparing the strings directly would order "1000" before
     * "200".
     */
    @SerializedName("max_limit")
    @Expose
    private String maxLimit;
    @SerializedName("min_limit")
    @Expose
    private String minLimit;
    @SerializedName("to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMaxLimit() {
        return maxLimit;
    }

    public void setMaxLimit(String maxLimit) {
        this.maxLimit = maxLimit;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }

    public String getMinLimit() {
        return minLimit;
    }

    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

    public double getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(double displayRate) {
        this.displayRate = displayRate;
    }

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }
}
