/*
 * Maps one section object from JSON through Gson, pairing scalar string fields with a nested list
 * of BorrowerSectionQuestion entries under borrower_section_questions. Getters and setters pass
 * values through unchanged, so callers do any sorting, filtering on is_active or numeric parsing.
 */
package com.obnomex.slide.userapp.model.loan.view_borrower;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BorrowerSection {

    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "header")
    @Expose
    private String header;
    @SerializedName(value = "borrower_template_id")
    @Expose
    private String borrowerTemplateId;
    /**
     * section_order arrives as a string, so a text sort would put "10" before "2". Callers that
     * need numeric order must parse it first.
     */
    @SerializedName(value = "section_order")
    @Expose
    private String sectionOrder;
    @SerializedName(value = "is_active")
    @Expose
    private String isActive;
    /**
     * The explicit null means an absent key yields null rather than an empty list, so callers must
     * null-check before iterating.
     */
    @SerializedName(value = "borrower_section_questions")
    @Expose
    private List<BorrowerSectionQuestion> borrowerSectionQuestions = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBorrowerTemplateId() {
        return borrowerTemplateId;
    }

    public void setBorrowerTemplateId(String borrowerTemplateId) {
        this.borrowerTemplateId = borrowerTemplateId;
    }

    public String getSectionOrder() {
        return sectionOrder;
    }

    public void setSectionOrder(String sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public List<BorrowerSectionQuestion> getBorrowerSectionQuestions() {
        return borrowerSectionQuestions;
    }

    public void setBorrowerSectionQuestions(List<BorrowerSectionQuestion> borrowerSectionQuestions) {
        this.borrowerSectionQuestions = borrowerSectionQuestions;
    }

}
