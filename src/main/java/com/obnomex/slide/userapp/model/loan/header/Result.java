/*
 * Gson maps one personal-information record onto this bean, with snake_case JSON keys bound to
 * camelCase fields through @SerializedName. Nested objects such as identity, address and the three
 * image entries are read into their own bean types, and the attribute array becomes a list. The
 * type adds two completion markers: a top-level fully_filled flag and a SectionFilled object with
 * one flag per section. Every member is a plain getter or setter with no checks, so any field
 * absent from the JSON stays null, or false for booleans.
 */
package com.obnomex.slide.userapp.model.loan.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("reference_id")
    private String referenceId;
    @Expose
    @SerializedName("personal_information_type")
    private String personalInformationType;
    @Expose
    @SerializedName("full_name")
    private String fullName;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("dob")
    private String dob;
    @Expose
    @SerializedName("identity")
    private Identity identity;
    @Expose
    @SerializedName("address")
    private Address address;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: a String for text, a
     * Double for a number, a map for an object, or null. Callers must check the runtime type
     * before casting.
     */
    @Expose
    @SerializedName("country_code")
    private Object countryCode;
    @Expose
    @SerializedName("selfie_image_url")
    private SelfieImageUrl selfieImageUrl;
    @Expose
    @SerializedName("id_front_image_url")
    private IdFrontImageUrl idFrontImageUrl;
    @Expose
    @SerializedName("id_back_image_url")
    private IdBackImageUrl idBackImageUrl;
    /**
     * The explicit null changes nothing: a response without this key leaves the list null rather
     * than empty, so callers must null-check before iterating.
     */
    @Expose
    @SerializedName("borrower_personal_information_attributes")
    private List<BorrowerPersonalInformationAttribute> borrowerPersonalInformationAttributes = null;
    private boolean fully_filled;

    private SectionFilled section_filled;

    /**
     * Returns false until it is set or read from JSON, because a primitive boolean cannot hold
     * null.
     */
    public boolean isFully_filled() {
        return fully_filled;
    }

    public void setFully_filled(boolean fully_filled) {
        this.fully_filled = fully_filled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getPersonalInformationType() {
        return personalInformationType;
    }

    public void setPersonalInformationType(String personalInformationType) {
        this.personalInformationType = personalInformationType;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Object getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(Object countryCode) {
        this.countryCode = countryCode;
    }

    public SelfieImageUrl getSelfieImageUrl() {
        return selfieImageUrl;
    }

    public void setSelfieImageUrl(SelfieImageUrl selfieImageUrl) {
        this.selfieImageUrl = selfieImageUrl;
    }

    public IdFrontImageUrl getIdFrontImageUrl() {
        return idFrontImageUrl;
    }

    public void setIdFrontImageUrl(IdFrontImageUrl idFrontImageUrl) {
        this.idFrontImageUrl = idFrontImageUrl;
    }

    public IdBackImageUrl getIdBackImageUrl() {
        return idBackImageUrl;
    }

    public void setIdBackImageUrl(IdBackImageUrl idBackImageUrl) {
        this.idBackImageUrl = idBackImageUrl;
    }

    public List<BorrowerPersonalInformationAttribute> getBorrowerPersonalInformationAttributes() {
        return borrowerPersonalInformationAttributes;
    }

    public void setBorrowerPersonalInformationAttributes(List<BorrowerPersonalInformationAttribute> borrowerPersonalInformationAttributes) {
        this.borrowerPersonalInformationAttributes = borrowerPersonalInformationAttributes;
    }

    public SectionFilled getSection_filled() {
        return section_filled;
    }

    public void setSection_filled(SectionFilled section_filled) {
        this.section_filled = section_filled;
    }

    /**
     * Non-static inner class, so any instance is tied to an enclosing Result, and code outside
     * Gson must create it with result.new SectionFilled().
     */
    public class SectionFilled{
        /**
         * Each flag is a primitive, so a missing key reads as false and cannot be told apart from
         * a section reported as unfinished.
         */
        @Expose
        @SerializedName("personal_information_me")
        private boolean personalInformationMe;
        @Expose
        @SerializedName("personal_information_family")
        private boolean personalInformationFamily;
        @Expose
        @SerializedName("personal_information_finance")
        private boolean personalInformationFinance;

        public boolean isPersonalInformationMe() {
            return personalInformationMe;
        }

        public void setPersonalInformationMe(boolean personalInformationMe) {
            this.personalInformationMe = personalInformationMe;
        }

        public boolean isPersonalInformationFamily() {
            return personalInformationFamily;
        }

        public void setPersonalInformationFamily(boolean personalInformationFamily) {
            this.personalInformationFamily = personalInformationFamily;
        }

        public boolean isPersonalInformationFinance() {
            return personalInformationFinance;
        }

        public void setPersonalInformationFinance(boolean personalInformationFinance) {
            this.personalInformationFinance = personalInformationFinance;
        }
    }


}
