/*
 * A Serializable address record holding a free-text address, country, province and city codes, a
 * postal code and a separate consolidateAddress string, all null until set.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

/**
 * Every field is a String, so Java serialization needs nothing more.
 */
public class ConsolidateAddress implements Serializable {

    private String address;

    private String cityCode;

    /**
     * Set and read on its own; no method here builds it from the other fields, so whoever sets
     * those must keep it in step with them.
     */
    private String consolidateAddress;

    private String countryCode;

    private String postalCode;

    private String provinceCode;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getConsolidateAddress() {
        return consolidateAddress;
    }

    public void setConsolidateAddress(String consolidateAddress) {
        this.consolidateAddress = consolidateAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
