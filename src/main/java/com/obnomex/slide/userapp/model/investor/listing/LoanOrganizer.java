/*
 * Maps the loan_organizer object of a Result, reading identifying strings, a status, a timezone, a
 * currency code and two nested objects, TermsAndConditionUrl and CorporateInfo, from the keys
 * named in the annotations. The accessors only read and write fields. A nested object is null
 * whenever its key is absent or null, so callers walking into it must check each level.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanOrganizer {
    @Expose
    @SerializedName(value = "id")
    private String id;
    @Expose
    @SerializedName(value = "alias")
    private String alias;
    @Expose
    @SerializedName(value = "service_provider_id")
    private String serviceProviderId;
    /**
     * Has the same key name as Loan's currency code field but is read from the organizer object,
     * so the two may hold different values.
     */
    @Expose
    @SerializedName(value = "country_currency_code")
    private String countryCurrencyCode;
    @Expose
    @SerializedName(value = "status")
    private String status;
    @Expose
    @SerializedName(value = "terms_and_condition_url")
    private TermsAndConditionUrl termsAndConditionUrl;
    /**
     * Kept as the raw string from the JSON; nothing here parses it into a zone.
     */
    @Expose
    @SerializedName(value = "timezone")
    private String timezone;
    @Expose
    @SerializedName(value = "corporate_info")
    private CorporateInfo corporateInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getServiceProviderId() {
        return serviceProviderId;
    }

    public void setServiceProviderId(String serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public TermsAndConditionUrl getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public void setTermsAndConditionUrl(TermsAndConditionUrl termsAndConditionUrl) {
        this.termsAndConditionUrl = termsAndConditionUrl;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * May return null, and CorporateInfo's own profileImageUrl can also be null, so chained calls
     * need a check at each step.
     */
    public CorporateInfo getCorporateInfo() {
        return corporateInfo;
    }

    public void setCorporateInfo(CorporateInfo corporateInfo) {
        this.corporateInfo = corporateInfo;
    }
}
