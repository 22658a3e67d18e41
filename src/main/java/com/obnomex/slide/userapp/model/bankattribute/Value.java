/*
 * Describes one selectable value for an attribute: code, option, value, country code, country
 * name, and a nested ValidationRoot that holds its validation rules. @SerializedName maps
 * country_code and country_name, and the other fields match by field name.
 */
package com.obnomex.slide.userapp.model.bankattribute;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value implements Serializable {

    private String code;

    @SerializedName("country_code")
    @Expose
    private String countryCode;

    @SerializedName("country_name")
    @Expose
    private String countryName;

    private String option;

    /**
     * The nesting runs ValidationRoot, then Validation, then a BankAccount list, and any level may
     * be null, so reading a length needs a null check at every step.
     */
    private ValidationRoot validation;

    private String value;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getOption() {
        return option;
    }

    public ValidationRoot getValidation() {
        return validation;
    }

    public void setValidation(ValidationRoot validation) {
        this.validation = validation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
