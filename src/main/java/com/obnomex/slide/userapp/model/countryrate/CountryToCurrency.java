/*
 * Maps one source currency code and the targets it converts to, pairing the
 * "from_country_currency_code" string with the "to" array of To entries.
 */
package com.obnomex.slide.userapp.model.countryrate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CountryToCurrency implements Serializable {

    private static final long serialVersionUID = -6682174375994929063L;

    @SerializedName(value = "from_country_currency_code")
    @Expose
    private String fromCountryCurrencyCode;

    /**
     * Starts empty, so a reply without "to" still gives an iterable list; getTo returns this same
     * list, so edits made by callers change the object.
     */
    @SerializedName(value = "to")
    @Expose
    private List<To> to = new ArrayList<>();

    public String getFromCountryCurrencyCode() {
        return fromCountryCurrencyCode;
    }

    public void setFromCountryCurrencyCode(String fromCountryCurrencyCode) {
        this.fromCountryCurrencyCode = fromCountryCurrencyCode;
    }

    public List<To> getTo() {
        return to;
    }

    public void setTo(List<To> to) {
        this.to = to;
    }

}
