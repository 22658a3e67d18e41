/*
 * Serializable channel limits holding a currency code plus min and max values read from snake_case
 * keys. The bounds are strings, so comparing an amount against them needs numeric parsing, because
 * a plain string comparison orders "9" after "10".
 */
package com.obnomex.slide.userapp.model.topupchannel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Info implements Serializable {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName("max_value")
    @Expose
    private String maxValue;

    @SerializedName("min_value")
    @Expose
    private String minValue;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getMinValue() {
        return minValue;
    }
}
