/*
 * Holds one flag image URL string for a country.
 */
package com.obnomex.slide.userapp.model.loan;

public class Country {

    private String flag_image_url;

    public String getFlag_image_url() {
        return flag_image_url;
    }
}
