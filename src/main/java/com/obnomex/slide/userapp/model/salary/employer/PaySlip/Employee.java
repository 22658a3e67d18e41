/*
 * Carries the employee record nested in a payslip, one field per JSON key named in
 * @SerializedName, filled in by Gson and read back through plain getters and setters. Identifiers,
 * dates, pay and contact values are kept as strings exactly as they appear in the JSON, so
 * arithmetic, date handling and phone formatting happen in the caller. Fields typed Object take
 * whatever JSON value arrives and need a type check before use. No method validates or converts
 * anything.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySlip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Employee {

    /**
     * This id, company_id and employee_user_profile_id are strings, so compare them with equals
     * rather than ==.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The timestamp fields hold the raw JSON text; their format is whatever the JSON supplies, and
     * the reader must parse it.
     */
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    /**
     * updated_by, deleted_at, deleted_by and created_by_name are Object: Gson stores a JSON null
     * as null, a string as String and a number as Double, so test with instanceof before casting.
     */
    @SerializedName("updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName("created_by_name")
    @Expose
    private Object createdByName;
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("employee_user_profile_id")
    @Expose
    private String employeeUserProfileId;
    @SerializedName("employee_alias")
    @Expose
    private String employeeAlias;
    /**
     * Dialing code and mobile number are separate strings, so leading zeros in either survive
     * decoding; a numeric type would drop them.
     */
    @SerializedName("employee_dialing_code")
    @Expose
    private String employeeDialingCode;
    @SerializedName("employee_mobile_number")
    @Expose
    private String employeeMobileNumber;
    @SerializedName("job_type")
    @Expose
    private String jobType;
    @SerializedName("citizenship")
    @Expose
    private String citizenship;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    /**
     * end_date is Object while start_date is String, so it may be null or a non-string value;
     * check its type before treating it as a date.
     */
    @SerializedName("end_date")
    @Expose
    private Object endDate;
    /**
     * frequency_of_payout is free text from the JSON, and the class does not restrict its values.
     */
    @SerializedName("frequency_of_payout")
    @Expose
    private String frequencyOfPayout;
    /**
     * basic_pay is text; convert it, for example with new BigDecimal(basicPay), before any
     * calculation, and expect a NumberFormatException if the text is blank or not numeric.
     */
    @SerializedName("basic_pay")
    @Expose
    private String basicPay;
    /**
     * A Boolean, unlike the other pay fields; it is null when the key is missing, so unboxing it
     * in an if condition throws NullPointerException.
     */
    @SerializedName("basic_pay_period")
    @Expose
    private Boolean basicPayPeriod;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * salary_due is held as text like basic_pay and needs the same parsing.
     */
    @SerializedName("salary_due")
    @Expose
    private String salaryDue;
    /**
     * read is a string, not a Boolean, so any check must compare its text.
     */
    @SerializedName("read")
    @Expose
    private String read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(Object updatedBy) {
        this.updatedBy = updatedBy;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public Object getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(Object createdByName) {
        this.createdByName = createdByName;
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

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getCitizenship() {
        return citizenship;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Object getEndDate() {
        return endDate;
    }

    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    public String getFrequencyOfPayout() {
        return frequencyOfPayout;
    }

    public void setFrequencyOfPayout(String frequencyOfPayout) {
        this.frequencyOfPayout = frequencyOfPayout;
    }

    public String getBasicPay() {
        return basicPay;
    }

    public void setBasicPay(String basicPay) {
        this.basicPay = basicPay;
    }

    public Boolean getBasicPayPeriod() {
        return basicPayPeriod;
    }

    public void setBasicPayPeriod(Boolean basicPayPeriod) {
        this.basicPayPeriod = basicPayPeriod;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getSalaryDue() {
        return salaryDue;
    }

    public void setSalaryDue(String salaryDue) {
        this.salaryDue = salaryDue;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

}
