/*
 * Holds one borrower form question as Gson maps it from JSON: each @SerializedName binds a
 * snake_case key to a camelCase field. The getters and setters only read and replace values, with
 * no checks. Every field is a String, so flags and values arrive as raw text.
 */
package com.obnomex.slide.userapp.model.loan.view_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BorrowerQuestion {

    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "field_code")
    @Expose
    private String fieldCode;
    @SerializedName(value = "field_template")
    @Expose
    private String fieldTemplate;
    /**
     * The flag is kept as text, not as a boolean. Callers must compare or parse it themselves, and
     * it stays null when the key is absent.
     */
    @SerializedName(value = "is_encrypted")
    @Expose
    private String isEncrypted;
    @SerializedName(value = "country_language_code")
    @Expose
    private String countryLanguageCode;
    /**
     * Holds form_value as sent, with no parsing or conversion.
     */
    @SerializedName(value = "form_value")
    @Expose
    private String formValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldTemplate() {
        return fieldTemplate;
    }

    public void setFieldTemplate(String fieldTemplate) {
        this.fieldTemplate = fieldTemplate;
    }

    public String getIsEncrypted() {
        return isEncrypted;
    }

    public void setIsEncrypted(String isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getCountryLanguageCode() {
        return countryLanguageCode;
    }

    public void setCountryLanguageCode(String countryLanguageCode) {
        this.countryLanguageCode = countryLanguageCode;
    }

    public String getFormValue() {
        return formValue;
    }

    public void setFormValue(String formValue) {
        this.formValue= formValue;
    }

}
