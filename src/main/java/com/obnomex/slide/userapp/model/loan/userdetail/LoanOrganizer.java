/*
 * Holds the organizer section of loan details: alias, story, mission, reason for collaboration, a
 * Logo, and country and city as free text. Gson fills all of these from snake_case keys.
 */
package com.obnomex.slide.userapp.model.loan.userdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanOrganizer {

    /**
     * Each text field here is null when its key is missing from the JSON, not an empty string.
     */
    @SerializedName(value = "alias")
    @Expose
    private String alias;

    @SerializedName(value = "loan_organizer_story")
    @Expose
    private String loanOrganizerStory;

    @SerializedName(value = "loan_organizer_mission")
    @Expose
    private String loanOrganizerMission;

    @SerializedName(value = "reason_for_collaboration")
    @Expose
    private String reasonForCollaboration;

    /**
     * This is null when logo is absent. Reading the logo's name or url through getLogo therefore
     * needs a null check first.
     */
    @SerializedName(value = "logo")
    @Expose
    private Logo logo;

    /**
     * country and city are plain Strings, and nothing here checks them against a code list or a
     * format.
     */
    @SerializedName(value = "country")
    @Expose
    private String country;

    @SerializedName(value = "city")
    @Expose
    private String city;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getLoanOrganizerStory() {
        return loanOrganizerStory;
    }

    public void setLoanOrganizerStory(String loanOrganizerStory) {
        this.loanOrganizerStory = loanOrganizerStory;
    }

    public String getLoanOrganizerMission() {
        return loanOrganizerMission;
    }

    public void setLoanOrganizerMission(String loanOrganizerMission) {
        this.loanOrganizerMission = loanOrganizerMission;
    }

    public String getReasonForCollaboration() {
        return reasonForCollaboration;
    }

    public void setReasonForCollaboration(String reasonForCollaboration) {
        this.reasonForCollaboration = reasonForCollaboration;
    }

    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
