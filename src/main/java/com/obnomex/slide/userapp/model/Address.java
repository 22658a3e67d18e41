/*
 * Bundles three lists of province, country and city entries with plain getters and setters and no
 * checks. Each list starts null, and the setters keep the caller's ArrayList itself, so later
 * edits to that list show through the getter.
 */
package com.obnomex.slide.userapp.model;

import com.obnomex.slide.userapp.model.city.CityList;
import com.obnomex.slide.userapp.model.countrylist.Result;
import com.obnomex.slide.userapp.model.province.ProvinceList;

import java.util.ArrayList;

public class Address {

    public static final String OBJ_NAME = "Address";

    private ArrayList<ProvinceList> province;
    /**
     * Result comes from the countrylist package.
     */
    private ArrayList<Result> country;
    private ArrayList<CityList> city;

    public ArrayList<ProvinceList> getProvince() {
        return province;
    }

    public void setProvince(ArrayList<ProvinceList> province) {
        this.province = province;
    }

    public ArrayList<Result> getCountry() {
        return country;
    }

    public void setCountry(ArrayList<Result> country) {
        this.country = country;
    }

    public ArrayList<CityList> getCity() {
        return city;
    }

    public void setCity(ArrayList<CityList> city) {
        this.city = city;
    }
}
