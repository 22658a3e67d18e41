/*
 * Postal address whose address and country fields match keys by field name, while postalCode maps
 * from postal_code. All values stay unparsed strings.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HostAddress {

    private String address;

    private String country;

    @SerializedName("postal_code")
    @Expose
    private String postalCode;

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
