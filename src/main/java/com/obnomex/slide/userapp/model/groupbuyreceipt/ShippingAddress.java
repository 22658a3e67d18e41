/*
 * Shipping address on a group-buy receipt: recipient name, phone split into dialing code and
 * number, street address, city, province, postal code and country code.
 */
package com.obnomex.slide.userapp.model.groupbuyreceipt;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShippingAddress {

    private String address;

    private String city;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;

    @SerializedName("mobile_number")
    @Expose
    private String mobileNumber;

    private String name;

    /**
     * Strings keep leading zeros in postal codes and mobile numbers that a numeric type would
     * drop.
     */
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

    public String getCountryCode() {
        return countryCode;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvince() {
        return province;
    }
}
