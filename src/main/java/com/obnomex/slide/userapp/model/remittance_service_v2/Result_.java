/*
 * Describes one currency-pair route as parsed by Gson: an id, combined from and to
 * country-currency codes, and the same two sides split into separate country and currency codes.
 * All fields are plain strings stored as received, with no check that the combined codes agree
 * with the split ones. Implementing Serializable lets instances go through Java object
 * serialization.
 */
package com.obnomex.slide.userapp.model.remittance_service_v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result_ implements Serializable {


    /**
     * Fixed serialization version; it must stay unchanged for previously serialized instances to
     * read back.
     */
    private final static long serialVersionUID = 8158218166150529789L;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;
    @SerializedName("to_country_currency_code")
    @Expose
    private String toCountryCurrencyCode;
    /**
     * The split codes sit beside the combined ones as independent keys, so a payload that sends
     * only the combined codes leaves these four fields null.
     */
    @SerializedName("from_country_code")
    @Expose
    private String fromCountryCode;


    @SerializedName("from_currency_code")
    @Expose
    private String fromCurrencyCode;
    @SerializedName("to_country_code")
    @Expose
    private String toCountryCode;
    @SerializedName("to_currency_code")
    @Expose
    private String toCurrencyCode;



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    public String getToCountryCurrencyCode() {
        return toCountryCurrencyCode;
    }

    public void setToCountryCurrencyCode(String toCountryCurrencyCode) {
        this.toCountryCurrencyCode = toCountryCurrencyCode;
    }

    public String getFromCountryCode() {
        return fromCountryCode;
    }

    public void setFromCountryCode(String fromCountryCode) {
        this.fromCountryCode = fromCountryCode;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public void setFromCurrencyCode(String fromCurrencyCode) {
        this.fromCurrencyCode = fromCurrencyCode;
    }

    public String getToCountryCode() {
        return toCountryCode;
    }

    public void setToCountryCode(String toCountryCode) {
        this.toCountryCode = toCountryCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    public void setToCurrencyCode(String toCurrencyCode) {
        this.toCurrencyCode = toCurrencyCode;
    }
}
