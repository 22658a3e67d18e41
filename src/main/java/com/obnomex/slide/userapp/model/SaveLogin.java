/*
 * Serializable holder for a login identifier and its country code string, with plain accessors.
 */
package com.obnomex.slide.userapp.model;

import java.io.Serializable;

public class SaveLogin implements Serializable {
    public static final String OBJ_NAME="SaveLogin";
    /**
     * A fixed version id keeps earlier serialized instances readable; changing it makes them fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4184569129041624136L;
    private String emailormobileno;
    private String countrycode;

    public String getEmailormobileno() {
        return emailormobileno;
    }

    public void setEmailormobileno(String emailormobileno) {
        this.emailormobileno = emailormobileno;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }
}
