/*
 * Holds the list of CountryToCurrency entries, one per source currency code, and offers a getter
 * and a setter.
 */
package com.obnomex.slide.userapp.model.countryrate;

import java.io.Serializable;
import java.util.ArrayList;

public class Result implements Serializable {

    private static final long serialVersionUID = -3941559172248097365L;

    /**
     * Has no Gson annotations and starts null; under default naming Gson would match the key
     * "CountryToCurrency", and callers must null-check the getter.
     */
    private ArrayList<CountryToCurrency> CountryToCurrency;

    public ArrayList<com.obnomex.slide.userapp.model.countryrate.CountryToCurrency> getCountryToCurrency() {
        return CountryToCurrency;
    }

    public void setCountryToCurrency(ArrayList<com.obnomex.slide.userapp.model.countryrate.CountryToCurrency> countryToCurrency) {
        CountryToCurrency = countryToCurrency;
    }
}
