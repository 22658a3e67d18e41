/*
 * Maps one country record from a country-list JSON reply: its code, number, name, dialing code and
 * flag image, the formats for mobile number, ID card and postal code, an effective time, an
 * account verification setting and a list of languages. Each value has a getter and a setter, and
 * the two getters getLanguages and getlanguage return the same list.
 */
package com.obnomex.slide.userapp.model.countrylist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Result implements Serializable {

    private static final long serialVersionUID = -1391367779951812282L;

    @SerializedName(value = "code")
    @Expose
    private String code;

    @SerializedName(value = "country_no")
    @Expose
    private String countryNo;

    @SerializedName(value = "name")
    @Expose
    private String name;

    @SerializedName(value = "dialing_code")
    @Expose
    private String dialingCode;

    /**
     * A nested FlagImageUrl object; the country-currency Result reuses this type, so changes to it
     * affect both models.
     */
    @SerializedName(value = "flag_image_url")
    @Expose
    private FlagImageUrl flagImageUrl;

    /**
     * mobileNoFormat and idCardFormat are raw strings from the server, and this class neither
     * checks nor applies them.
     */
    @SerializedName(value = "mobile_no_format")
    @Expose
    private String mobileNoFormat;

    @SerializedName(value = "id_card_format")
    @Expose
    private String idCardFormat;

    /**
     * Typed Object, so Gson picks the Java type from the JSON value: a string becomes a String, a
     * number a Double, an object a map and an array a list, while null stays null. Callers must
     * check the type before casting.
     */
    @SerializedName(value = "postal_code_format")
    @Expose
    private Object postalCodeFormat;

    /**
     * Kept as an unparsed string, with no date handling in this class.
     */
    @SerializedName(value = "effective_at")
    @Expose
    private String effectiveAt;

    @SerializedName(value = "account_type_verification")
    @Expose
    private String accountTypeVerification;

    /**
     * Read from the singular key "language" into a list that starts empty; an explicit null in the
     * JSON still replaces it with null.
     */
    @SerializedName(value = "language")
    @Expose
    private ArrayList<Language> languages = new ArrayList<>();

    /**
     * Returns the field's own list, so changes the caller makes to it show up in this object.
     */
    public ArrayList<Language> getLanguages() {
        return languages;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCountryNo() {
        return countryNo;
    }

    public void setCountryNo(String countryNo) {
        this.countryNo = countryNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public FlagImageUrl getFlagImageUrl() {
        return flagImageUrl;
    }

    public void setFlagImageUrl(FlagImageUrl flagImageUrl) {
        this.flagImageUrl = flagImageUrl;
    }

    public String getMobileNoFormat() {
        return mobileNoFormat;
    }

    public void setMobileNoFormat(String mobileNoFormat) {
        this.mobileNoFormat = mobileNoFormat;
    }

    public String getIdCardFormat() {
        return idCardFormat;
    }

    public void setIdCardFormat(String idCardFormat) {
        this.idCardFormat = idCardFormat;
    }

    public Object getPostalCodeFormat() {
        return postalCodeFormat;
    }

    public void setPostalCodeFormat(Object postalCodeFormat) {
        this.postalCodeFormat = postalCodeFormat;
    }

    public String getEffectiveAt() {
        return effectiveAt;
    }

    public void setEffectiveAt(String effectiveAt) {
        this.effectiveAt = effectiveAt;
    }

    public String getAccountTypeVerification() {
        return accountTypeVerification;
    }

    public void setAccountTypeVerification(String accountTypeVerification) {
        this.accountTypeVerification = accountTypeVerification;
    }

    /**
     * Returns the same list as getLanguages, since both names read one field.
     */
    public ArrayList<Language> getlanguage() {
        return languages;
    }

    /**
     * Replaces the list reference, and afterwards both getters return the new list.
     */
    public void setLanguages(ArrayList<Language> languages) {
        this.languages = languages;
    }

}
