/*
 * One province in the city response, keyed by province code and carrying its cities as CityList
 * entries.
 */
package com.obnomex.slide.userapp.model.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    /**
     * Null, not an empty list, when the JSON omits city_list.
     */
    @SerializedName("city_list")
    @Expose
    private List<CityList> cityList;

    @SerializedName("province_code")
    @Expose
    private String provinceCode;

    public List<CityList> getCityList() {
        return cityList;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
