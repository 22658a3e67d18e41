/*
 * One delivery mode: id, code, name, average delivery time, per-item fee and the countries it
 * supports, mapped from JSON by Gson.
 */
package com.obnomex.slide.userapp.model.deliverymode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("avg_delivery_time")
    @Expose
    private String avgDeliveryTime;

    private String code;

    /**
     * The fee arrives as a string; callers must parse it before any arithmetic.
     */
    @SerializedName("fee_per_item")
    @Expose
    private String feePerItem;

    private String id;

    private String name;

    /**
     * Null, not an empty list, when supported_countries is absent.
     */
    @SerializedName("supported_countries")
    @Expose
    private List<String> supportedCountries;

    public String getAvgDeliveryTime() {
        return avgDeliveryTime;
    }

    public String getCode() {
        return code;
    }

    public String getFeePerItem() {
        return feePerItem;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getSupportedCountries() {
        return supportedCountries;
    }
}
