/*
 * Holds one donation config record that Gson fills from JSON. Each field is bound to a snake_case
 * key through @SerializedName, and @Expose keeps it when Gson is set to skip fields without that
 * annotation. All four values stay as strings, with no parsing or checks, and the getters and
 * setters only read and write them.
 */
package com.obnomex.slide.userapp.model.donate.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * A fixed version id for Java serialization, so instances written earlier can still be read
     * back. Changing it makes those stored instances fail to deserialize.
     */
    private static final long serialVersionUID = -5006947827252193958L;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("value")
    @Expose
    private String value;

    @SerializedName("unique_code")
    @Expose
    private String unique_code;

    @SerializedName("country_currency_code")
    @Expose
    private String country_currency_code;

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    /*
     * Additional getters
     * */
    public String getUnique_code() {
        return unique_code;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUnique_code(String unique_code) {
        this.unique_code = unique_code;
    }

    public void setCountry_currency_code(String country_currency_code) {
        this.country_currency_code = country_currency_code;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
