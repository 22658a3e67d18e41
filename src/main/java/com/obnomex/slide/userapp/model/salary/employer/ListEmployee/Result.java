/*
 * Maps one JSON object of employee-related data onto Java fields through Gson. Each
 * @SerializedName value names the snake_case JSON key that fills its field. @Expose keeps the
 * field included when the Gson instance is built to skip unannotated fields. The class has only
 * the implicit no-argument constructor, and Gson writes the fields reflectively rather than
 * through the setters. The accessors do no checking or conversion, so callers get each value
 * exactly as parsed, including null for keys the JSON leaves out.
 */
package com.obnomex.slide.userapp.model.salary.employer.ListEmployee;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.agent.ProfileImageUrl;

public class Result {

    /**
     * A JSON string lands here as is, and a JSON number is turned into its text form by Gson. A
     * JSON object or array under this key makes the whole parse fail with JsonSyntaxException.
     */
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "company_id")
    @Expose
    private String companyId;
    @SerializedName(value = "employee_user_profile_id")
    @Expose
    private String employeeUserProfileId;
    @SerializedName(value = "employee_alias")
    @Expose
    private String employeeAlias;
    @SerializedName(value = "employee_dialing_code")
    @Expose
    private String employeeDialingCode;
    @SerializedName(value = "employee_mobile_number")
    @Expose
    private String employeeMobileNumber;
    @SerializedName(value = "status")
    @Expose
    private String status;
    /**
     * Typed Object, so Gson's default Object handling picks the runtime type from the JSON value.
     * A string stays a String, a number becomes a Double (5 becomes 5.0), true or false becomes a
     * Boolean, an object becomes a map and an array becomes a list. The same holds for every
     * Object field down to lastPaidAt, so callers must check the type before casting.
     */
    @SerializedName(value = "job_type")
    @Expose
    private Object jobType;
    @SerializedName(value = "start_date")
    @Expose
    private Object startDate;
    @SerializedName(value = "end_date")
    @Expose
    private Object endDate;
    @SerializedName(value = "frequency_of_payout")
    @Expose
    private Object frequencyOfPayout;
    /**
     * A JSON number such as 2500 arrives as Double 2500.0, while a quoted "2500" stays a String,
     * so display or arithmetic code has to handle both forms.
     */
    @SerializedName(value = "basic_pay")
    @Expose
    private Object basicPay;
    @SerializedName(value = "country_currency_code")
    @Expose
    private Object countryCurrencyCode;
    @SerializedName(value = "salary_due")
    @Expose
    private Object salaryDue;
    @SerializedName(value = "last_paid_at")
    @Expose
    private Object lastPaidAt;
    /**
     * A wrapper Boolean, so a missing or null completed_profile stays null, and unboxing it in a
     * condition without a null check throws NullPointerException.
     */
    @SerializedName(value = "completed_profile")
    @Expose
    private Boolean completedProfile;
    /**
     * Gson fills this by applying ProfileImageUrl's own field mapping to the nested
     * profile_image_url object. It stays null when that key is absent or null.
     */
    @SerializedName(value = "profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmployeeUserProfileId() {
        return employeeUserProfileId;
    }

    public void setEmployeeUserProfileId(String employeeUserProfileId) {
        this.employeeUserProfileId = employeeUserProfileId;
    }

    public String getEmployeeAlias() {
        return employeeAlias;
    }

    public void setEmployeeAlias(String employeeAlias) {
        this.employeeAlias = employeeAlias;
    }

    public String getEmployeeDialingCode() {
        return employeeDialingCode;
    }

    public void setEmployeeDialingCode(String employeeDialingCode) {
        this.employeeDialingCode = employeeDialingCode;
    }

    public String getEmployeeMobileNumber() {
        return employeeMobileNumber;
    }

    public void setEmployeeMobileNumber(String employeeMobileNumber) {
        this.employeeMobileNumber = employeeMobileNumber;
    }

    /**
     * Returns the raw parsed value unchanged, so its runtime type depends on what the JSON sent,
     * as described at the field.
     */
    public Object getJobType() {
        return jobType;
    }

    /**
     * Stores the given reference with no validation. When this object is serialized, Gson writes
     * the value according to its runtime type.
     */
    public void setJobType(Object jobType) {
        this.jobType = jobType;
    }

    public Object getStartDate() {
        return startDate;
    }

    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

    public Object getEndDate() {
        return endDate;
    }

    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public Object getFrequencyOfPayout() {
        return frequencyOfPayout;
    }

    public void setFrequencyOfPayout(Object frequencyOfPayout) {
        this.frequencyOfPayout = frequencyOfPayout;
    }

    public Object getBasicPay() {
        return basicPay;
    }

    public void setBasicPay(Object basicPay) {
        this.basicPay = basicPay;
    }

    public Object getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(Object countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public Object getSalaryDue() {
        return salaryDue;
    }

    public void setSalaryDue(Object salaryDue) {
        this.salaryDue = salaryDue;
    }

    public Object getLastPaidAt() {
        return lastPaidAt;
    }

    public void setLastPaidAt(Object lastPaidAt) {
        this.lastPaidAt = lastPaidAt;
    }

    public Boolean getCompletedProfile() {
        return completedProfile;
    }

    public void setCompletedProfile(Boolean completedProfile) {
        this.completedProfile = completedProfile;
    }

    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

}
