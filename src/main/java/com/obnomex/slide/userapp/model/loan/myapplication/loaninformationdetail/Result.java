/*
 * Holds one loan-information record as Gson decodes it from JSON. Each annotated field is filled
 * from the snake_case key named in its @SerializedName, and the getters and setters then read or
 * replace those values without any checking. Nothing is converted here: ids, timestamps and free
 * text stay strings, two flags are primitive booleans, the attachment lists hold untyped elements
 * and the category arrives as a nested LoanCategory. Keys missing from the JSON leave fields at
 * null or false.
 */
package com.obnomex.slide.userapp.model.loan.myapplication.loaninformationdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.loan.myapplication.LoanCategory;

import java.util.List;

public class Result {

    @SerializedName("borrower_story")
    @Expose
    private String borrowerStory;
    @SerializedName("loan_category_id")
    @Expose
    private String loanCategoryId;
    @SerializedName("short_description")
    @Expose
    private String shortDescription;
    @SerializedName("reference_id")
    @Expose
    private String referenceId;
    /**
     * Primitive boolean, so a missing or null is_empty key leaves it false, and callers cannot
     * tell an absent flag from a false one.
     */
    @SerializedName("is_empty")
    @Expose
    private boolean is_empty;

    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    @SerializedName("deleted_at")
    @Expose
    private String deletedAt;

    public boolean is_empty() {
        return is_empty;
    }

    public void setIs_empty(boolean is_empty) {
        this.is_empty = is_empty;
    }

    /**
     * The blank line before the field does not detach these annotations; both still apply to
     * fully_filled.
     */
    @SerializedName("fully_filled")
    @Expose

    private boolean fully_filled;

    public boolean isFully_filled() {
        return fully_filled;
    }

    public void setFully_filled(boolean fully_filled) {
        this.fully_filled = fully_filled;
    }

    @SerializedName("deleted_by")
    @Expose
    private String deletedBy;

    public LoanCategory getLoan_category() {
        return loan_category;
    }

    public void setLoan_category(LoanCategory loan_category) {
        this.loan_category = loan_category;
    }

    private LoanCategory loan_category;

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("loan_information_type")
    @Expose
    private String loanInformationType;
    @SerializedName("area")
    @Expose
    private String area;
    /**
     * Typed as List<Object>, so Gson turns each element into generic values such as maps, lists,
     * strings and doubles, and readers must cast. When the key is absent, the explicit null
     * remains.
     */
    @SerializedName("supporting_document")
    @Expose
    private List<Object> supportingDocument = null;
    @SerializedName("media_library")
    @Expose
    private List<Object> mediaLibrary = null;
    @SerializedName("loan_sector")
    @Expose
    private String loanSector;
    @SerializedName("loan_sub_sector")
    @Expose
    private String loanSubSector;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }


    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getLoanInformationType() {
        return loanInformationType;
    }

    public void setLoanInformationType(String loanInformationType) {
        this.loanInformationType = loanInformationType;
    }

    public String getLoanCategoryId() {
        return loanCategoryId;
    }

    public void setLoanCategoryId(String loanCategoryId) {
        this.loanCategoryId = loanCategoryId;
    }

    public String getLoanSubSector() {
        return loanSubSector;
    }

    public void setLoanSubSector(String loanSubSector) {
        this.loanSubSector = loanSubSector;
    }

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

    /**
     * Hands back the list instance stored in the field, so changes made by the caller show up in
     * this object.
     */
    public List<Object> getSupportingDocument() {
        return supportingDocument;
    }

    public void setSupportingDocument(List<Object> supportingDocument) {
        this.supportingDocument = supportingDocument;
    }

    public List<Object> getMediaLibrary() {
        return mediaLibrary;
    }

    public void setMediaLibrary(List<Object> mediaLibrary) {
        this.mediaLibrary = mediaLibrary;
    }

    public String getLoanSector() {
        return loanSector;
    }

    public void setLoanSector(String loanSector) {
        this.loanSector = loanSector;
    }

}
