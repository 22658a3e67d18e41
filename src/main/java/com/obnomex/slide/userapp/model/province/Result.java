/*
 * One country's slice of the province reply, mapping country_code and province_list onto fields;
 * Province holds a list of these.
 */
package com.obnomex.slide.userapp.model.province;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    /**
     * Null when the key is absent, so callers must check before iterating.
     */
    @SerializedName("province_list")
    @Expose
    private List<ProvinceList> provinceList;

    public String getCountryCode() {
        return countryCode;
    }

    public List<ProvinceList> getProvinceList() {
        return provinceList;
    }
}
