/*
 * A sender's host address, holding the address text and country as strings.
 */
package com.obnomex.slide.userapp.model.remittance.Receipt;

public class HostAddress {

    private String address;

    private String country;

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }
}
