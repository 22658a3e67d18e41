/*
 * Top-level borrower template object that Gson fills with scalar strings and a list of
 * BorrowerSection objects. Each section carries its own question list, so data is reached as
 * Result, then sections, then questions. The accessors do no validation, and the list getter
 * returns the same list instance that was stored.
 */
package com.obnomex.slide.userapp.model.loan.view_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "template_code")
    @Expose
    private String templateCode;
    @SerializedName(value = "country_language_code")
    @Expose
    private String countryLanguageCode;
    @SerializedName(value = "page_code")
    @Expose
    private String pageCode;
    @SerializedName(value = "loan_organizer_id")
    @Expose
    private String loanOrganizerId;
    /**
     * Like the other flags in this package, is_active is text, and nothing in this class
     * interprets it.
     */
    @SerializedName(value = "is_active")
    @Expose
    private String isActive;
    /**
     * Stays null when borrower_sections is missing from the JSON, so an empty template and a
     * missing one differ: [] gives an empty list, while an absent key gives null.
     */
    @SerializedName(value = "borrower_sections")
    @Expose
    private List<BorrowerSection> borrowerSections = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getCountryLanguageCode() {
        return countryLanguageCode;
    }

    public void setCountryLanguageCode(String countryLanguageCode) {
        this.countryLanguageCode = countryLanguageCode;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getLoanOrganizerId() {
        return loanOrganizerId;
    }

    public void setLoanOrganizerId(String loanOrganizerId) {
        this.loanOrganizerId = loanOrganizerId;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public List<BorrowerSection> getBorrowerSections() {
        return borrowerSections;
    }

    public void setBorrowerSections(List<BorrowerSection> borrowerSections) {
        this.borrowerSections = borrowerSections;
    }

}
