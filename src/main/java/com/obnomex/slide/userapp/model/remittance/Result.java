package com.obnomex.slide.userapp.model.remittance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID; changing that value stops earlier serialized copies
 * from reading back.
 */
public class Result implements Serializable{

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("to_country_currency_code")
    private String toCountryCurrencyCode;
    @Expose
    @SerializedName("from_country_currency_code")
    private String fromCountryCurrencyCode;

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    /**
     * Boxed Boolean may be null; unboxing it into a boolean then throws NullPointerException.
     */
    @Expose
    @SerializedName("display_rate")
    private Boolean displayRate;
    /**
     * Limits are kept as text, so compare them only after parsing: as strings "100" sorts before
     * "20".
     */
    @Expose
    @SerializedName("min_limit")
    private String minLimit;
    @Expose
    @SerializedName("max_limit")
    private String maxLimit;
    private final static long serialVersionUID = -6244907318619353634L;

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

    public Boolean getDisplayRate() {
        return displayRate;
    }

    public void setDisplayRate(Boolean displayRate) {
        this.displayRate = displayRate;
    }

    public String getMinLimit() {
        return minLimit;
    }

    public void setMinLimit(String minLimit) {
        this.minLimit = minLimit;
    }

}
