/*
 * Holds only the country string of an address.
 */
package com.obnomex.slide.userapp.model.friend;

public class HostAddress {

    private String country;

    public String getCountry() {
        return country;
    }
}
