/*
 * Maps one conversion target: an id, the target currency code, a display rate, a list of Channel__
 * entries and two loosely typed time values. Instances sit in the "to" list of CountryToCurrency.
 */
package com.obnomex.slide.userapp.model.countryrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class To implements Serializable {

    private static final long serialVersionUID = 6961984506315796145L;

    @SerializedName(value = "id")
    @Expose
    private String id;

    @SerializedName(value = "to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;

    /**
     * Typed Object, so Gson stores a JSON string as a String, a number as a Double, an object as a
     * map and null as null; callers must check the type before use.
     */
    @SerializedName(value = "exchange_rate_expiry_date")
    @Expose
    private Object exchangeRateExpiryDate;

    /**
     * This is a primitive double, so a missing key reads as 0.0 rather than null, and callers
     * cannot tell an absent rate from a zero rate.
     */
    @SerializedName(value = "display_rate")
    @Expose
    private double displayRate;

    /**
     * Starts as an empty list, so a reply without "channel" can still be iterated.
     */
    @SerializedName(value = "channel")
    @Expose
    private List<Channel__> channel = new ArrayList<>();

    /**
     * Also typed Object, and follows the same type rules as exchangeRateExpiryDate.
     */
    @SerializedName(value = "exchange_rate_last_updated_at")
    @Expose
    private Object exchange_rate_last_updated_at;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }

    public Object getExchangeRateExpiryDate() {
        return exchangeRateExpiryDate;
    }

    public void setExchangeRateExpiryDate(Object exchangeRateExpiryDate) {
        this.exchangeRateExpiryDate = exchangeRateExpiryDate;
    }

    public double getDisplayRate() {
        return displayRate;
    }

    /**
     * Takes an int, which Java widens to double, so values stored through this setter are whole
     * numbers; Gson writes the field directly and can keep fractions such as 3.75.
     */
    public void setDisplayRate(int displayRate) {
        this.displayRate = displayRate;
    }

    public List<Channel__> getChannel() {
        return channel;
    }

    public void setChannel(List<Channel__> channel) {
        this.channel = channel;
    }

    public Object getExchange_rate_last_updated_at() {
        return exchange_rate_last_updated_at;
    }

    public void setExchange_rate_last_updated_at(Object exchange_rate_last_updated_at) {
        this.exchange_rate_last_updated_at = exchange_rate_last_updated_at;
    }
}
