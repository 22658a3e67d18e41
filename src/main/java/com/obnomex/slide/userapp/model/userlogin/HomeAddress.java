/*
 * Home address part of a user login result. All parts are free strings read by Gson; only
 * postalCode needs an annotation, since its JSON key "postal_code" differs from the field name.
 */
package com.obnomex.slide.userapp.model.userlogin;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeAddress {

    private String address;

    private String city;

    private String country;

    @SerializedName("postal_code")
    @Expose
    private String postalCode;

    private String province;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }
}
