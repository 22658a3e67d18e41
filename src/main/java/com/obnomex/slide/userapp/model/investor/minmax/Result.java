/*
 * Holds investment bounds for one currency: a nested CountryCurrency plus minimum and incremental
 * amounts, all mapped from snake_case JSON keys.
 */
package com.obnomex.slide.userapp.model.investor.minmax;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("country_currency")
    @Expose
    private CountryCurrency countryCurrency;

    /**
     * Amounts stay text, so callers must parse them before any arithmetic, and a null or
     * non-numeric value fails at that step.
     */
    @SerializedName("incremental_amount")
    @Expose
    private String incrementalAmount;

    @SerializedName("minimum_amount")
    @Expose
    private String minimumAmount;

    public CountryCurrency getCountryCurrency() {
        return countryCurrency;
    }

    public String getIncrementalAmount() {
        return incrementalAmount;
    }

    public String getMinimumAmount() {
        return minimumAmount;
    }
}
