/*
 * Holds one currency code string read from a min/max investment response.
 */
package com.obnomex.slide.userapp.model.investor.minmax;

public class CountryCurrency {

    private String code;

    public String getCode() {
        return code;
    }
}
