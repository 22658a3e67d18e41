/*
 * Employer profile body holding company identity, location codes, contact data and payslip expiry
 * settings as strings, plus nested Employer limits and a PhotoImageUrl. Snake_case JSON keys map
 * through @SerializedName, while address, contact, email and employer match keys named exactly
 * like the fields. Every value is null when its key is absent.
 */
package com.obnomex.slide.userapp.model.salary.employer.Profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    private String address;

    @SerializedName("city_code")
    @Expose
    private String cityCode;

    @SerializedName("company_name")
    @Expose
    private String companyName;

    @SerializedName("company_registration_no")
    @Expose
    private String companyRegistrationNo;

    @SerializedName("company_type")
    @Expose
    private String companyType;

    private String contact;

    /**
     * Country and dialing codes are separate strings, and nothing here combines them with contact.
     */
    @SerializedName("country_code")
    @Expose
    private String countryCode;

    @SerializedName("dialing_code")
    @Expose
    private String dialingCode;

    private String email;

    private Employer employer;

    /**
     * Expiry period and reminder are strings, so any numeric use requires the caller to parse
     * them.
     */
    @SerializedName("payslip_expiry_period")
    @Expose
    private String payslipExpiryPeriod;

    @SerializedName("payslip_expiry_reminder")
    @Expose
    private String payslipExpiryReminder;

    /**
     * Nested object chain runs from PhotoImageUrl to Url to its o string, and each level may be
     * null.
     */
    @SerializedName("photo_image_url")
    @Expose
    private PhotoImageUrl photoImageUrl;

    @SerializedName("postal_code")
    @Expose
    private String postalCode;

    @SerializedName("province_code")
    @Expose
    private String provinceCode;

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyRegistrationNo() {
        return companyRegistrationNo;
    }

    public String getCompanyType() {
        return companyType;
    }

    public String getContact() {
        return contact;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDialingCode() {
        return dialingCode;
    }

    public String getEmail() {
        return email;
    }

    public Employer getEmployer() {
        return employer;
    }

    public String getPayslipExpiryPeriod() {
        return payslipExpiryPeriod;
    }

    public String getPayslipExpiryReminder() {
        return payslipExpiryReminder;
    }

    public PhotoImageUrl getPhotoImageUrl() {
        return photoImageUrl;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }
}
