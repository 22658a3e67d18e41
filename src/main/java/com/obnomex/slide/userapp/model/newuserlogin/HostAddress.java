/*
 * Holds only the country string of a user's host address, settable after creation.
 */
package com.obnomex.slide.userapp.model.newuserlogin;

import java.io.Serializable;

public class HostAddress implements Serializable {

    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
