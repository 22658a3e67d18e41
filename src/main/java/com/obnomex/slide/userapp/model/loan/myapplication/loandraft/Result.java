/*
 * Maps one JSON object through Gson: each field's @SerializedName names the snake_case key it
 * reads and writes, and @Expose marks the field for inclusion when Gson is built to honour only
 * exposed fields. Values are kept as received. Timestamps are Strings with no parsing, and several
 * keys are typed Object, so whatever JSON shape arrives is stored in Gson's generic form. The
 * getters and setters only return and store references, with no checks.
 */
package com.obnomex.slide.userapp.model.loan.myapplication.loandraft;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.countrylist.FlagImageUrl;
import com.obnomex.slide.userapp.model.countrylist.Language;

import java.util.List;

public class Result {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("code")
    private String code;

    @Expose
    @SerializedName("country_no")
    private String countryNo;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("dialing_code")
    private String dialingCode;

    /**
     * Gson builds a FlagImageUrl from the nested JSON object; the field stays null when the key is
     * missing or is JSON null.
     */
    @Expose
    @SerializedName("flag_image_url")
    private FlagImageUrl flagImageUrl;

    /**
     * Typed Object, so Gson stores its untyped mapping: a JSON string becomes a String, a number a
     * Double, an object a map and an array a list, so callers must check the type before casting.
     */
    @Expose
    @SerializedName("mobile_no_format")
    private Object mobileNoFormat;

    @Expose
    @SerializedName("id_card_format")
    private Object idCardFormat;

    @Expose
    @SerializedName("postal_code_format")
    private Object postalCodeFormat;

    /**
     * effectiveAt holds the timestamp text exactly as sent, and comparing or ordering dates needs
     * parsing elsewhere.
     */
    @Expose
    @SerializedName("effective_at")
    private String effectiveAt;

    @Expose
    @SerializedName("account_type_verification")
    private String accountTypeVerification;

    /**
     * nationality is also Object, so it may hold a String, Double, map, list or null depending on
     * the reply.
     */
    @Expose
    @SerializedName("nationality")
    private Object nationality;

    @Expose
    @SerializedName("timezone_format")
    private String timezoneFormat;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("created_by")
    private String createdBy;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    @Expose
    @SerializedName("updated_by")
    private String updatedBy;

    /**
     * deletedAt and deletedBy are Object, and stay null both when the key is absent and when it is
     * JSON null, so the two cases cannot be told apart.
     */
    @Expose
    @SerializedName("deleted_at")
    private Object deletedAt;

    @Expose
    @SerializedName("deleted_by")
    private Object deletedBy;

    @Expose
    @SerializedName("created_by_name")
    private Object createdByName;

    /**
     * The explicit null initializer means a reply without a language key leaves getLanguage
     * returning null, not an empty list.
     */
    @Expose
    @SerializedName("language")
    private List<Language> language = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    /**
     * Returns the untyped value Gson stored, so a cast is needed and may fail if the reply's shape
     * changes.
     */
    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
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

    /**
     * The format fields come back as Object, so callers must inspect their runtime type before
     * using them as text or patterns.
     */
    public Object getMobileNoFormat() {
        return mobileNoFormat;
    }

    public void setMobileNoFormat(Object mobileNoFormat) {
        this.mobileNoFormat = mobileNoFormat;
    }

    public Object getIdCardFormat() {
        return idCardFormat;
    }

    public void setIdCardFormat(Object idCardFormat) {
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

    public Object getNationality() {
        return nationality;
    }

    public void setNationality(Object nationality) {
        this.nationality = nationality;
    }

    public String getTimezoneFormat() {
        return timezoneFormat;
    }

    public void setTimezoneFormat(String timezoneFormat) {
        this.timezoneFormat = timezoneFormat;
    }

    /**
     * Returns the stored list reference, so edits made through it change this object; null when
     * the key was absent.
     */
    public List<Language> getLanguage() {
        return language;
    }

    /**
     * Stores the given list reference as is; passing null clears the languages.
     */
    public void setLanguage(List<Language> language) {
        this.language = language;
    }

}
