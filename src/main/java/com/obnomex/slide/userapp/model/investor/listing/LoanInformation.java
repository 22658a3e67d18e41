/*
 * Holds the loan_information block of a Result: descriptive strings for area, story and short
 * description, plus a nested BorrowerSelfie, each filled by Gson from its matching key.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanInformation {
    /**
     * Bound to area inside loan_information; Result has its own area field, read from a key of the
     * same name one level up, and the two are set independently.
     */
    @Expose
    @SerializedName(value = "area")
    private String area;
    @Expose
    @SerializedName(value = "borrower_story")
    private String borrowerStory;
    @Expose
    @SerializedName(value = "short_description")
    private String shortDescription;
    @Expose
    @SerializedName(value = "borrower_selfie")
    private BorrowerSelfie borrowerSelfie;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBorrowerStory() {
        return borrowerStory;
    }

    public void setBorrowerStory(String borrowerStory) {
        this.borrowerStory = borrowerStory;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public BorrowerSelfie getBorrowerSelfie() {
        return borrowerSelfie;
    }

    public void setBorrowerSelfie(BorrowerSelfie borrowerSelfie) {
        this.borrowerSelfie = borrowerSelfie;
    }
}
