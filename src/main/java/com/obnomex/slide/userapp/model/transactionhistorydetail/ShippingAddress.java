/*
 * Shipping address of a transaction detail: the address line from "address" and the country and
 * postal codes from their snake_case keys, all strings left null when absent.
 */
package com.obnomex.slide.userapp.model.transactionhistorydetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress {

    private String address;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    @SerializedName("postal_code")
    @Expose
    private String postalCode;

    public String getAddress() {
        return address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
