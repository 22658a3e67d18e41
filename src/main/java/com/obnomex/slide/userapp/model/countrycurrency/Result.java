/*
 * Extends the e-wallet balance Result with country and currency data. Gson fills code,
 * country_code, currency_code and currency_info, while the country name, language code and flag
 * image carry no annotations and are filled through setters. The flag type comes from the
 * country-list models, and toString prints a short summary of the fields.
 */
package com.obnomex.slide.userapp.model.countrycurrency;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.countrylist.FlagImageUrl;

import java.io.Serializable;

/**
 * Inherits every field of the ewalletbalance Result, so an instance can be used wherever that type
 * is expected, and Gson also reads the superclass's annotated fields.
 */
public class Result extends com.obnomex.slide.userapp.model.ewalletbalance.Result implements Serializable {

    private static final long serialVersionUID = 7186974068796777982L;

    private String CountryName;

    @SerializedName(value = "code")
    @Expose
    private String code;
    @SerializedName(value = "country_code")
    @Expose
    private String countryCode;
    @SerializedName(value = "currency_code")
    @Expose
    private String currencyCode;
    @SerializedName(value = "currency_info")
    @Expose
    private CurrencyInfo currencyInfo;
    private String languageCode;
    private FlagImageUrl flagImageUrl;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public CurrencyInfo getCurrencyInfo() {
        return currencyInfo;
    }

    public void setCurrencyInfo(CurrencyInfo currencyInfo) {
        this.currencyInfo = currencyInfo;
    }

    public FlagImageUrl getFlagImageUrl() {
        return flagImageUrl;
    }

    public void setFlagImageUrl(FlagImageUrl flagImageUrl) {
        this.flagImageUrl = flagImageUrl;
    }

    /**
     * Lists only code, countryCode, currencyCode, currencyInfo and languageCode, leaving out
     * CountryName and flagImageUrl; currencyInfo prints through its own toString, or as "null".
     */
    @Override
    public String toString() {
        return "Result{" +
                "code='" + code + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                ", currencyInfo=" + currencyInfo +
                ", languageCode='" + languageCode + '\'' +
                '}';
    }
}
