/*
 * Holds one employee record as Gson decodes it from JSON, each field bound by @SerializedName to a
 * snake_case key and exposed through a getter and setter that store or return the reference with
 * no checks. Most fields are Object, so their class is whatever the JSON token yields (Double for
 * numbers, String for text, Boolean, Map or List). frequency_of_payout is a Boolean, and five keys
 * are decoded into nested model types: PayComponent, WorkingHoursInfo, BankInfo, UserProfile and
 * ProfileImageUrl_. Getter order does not follow field order, which has no effect because Gson
 * reads fields, not accessors.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson creates instances through the implicit no-argument constructor, so every field starts null
 * and only keys present in the payload are set.
 */
public class Result {

    /**
     * A numeric id such as 42 comes back as Double 42.0; casting to Integer or Long throws, so
     * convert with ((Number) getId()).longValue() after a null check.
     */
    @SerializedName("id")
    @Expose
    private Object id;
    /**
     * company_id follows the same rule as id: its class depends on whether the JSON sends a number
     * or a string.
     */
    @SerializedName("company_id")
    @Expose
    private Object companyId;
    /**
     * status is Object, so comparing it to a String literal with equals only matches when the
     * payload sends text; a numeric code arrives as a Double.
     */
    @SerializedName("status")
    @Expose
    private Object status;
    @SerializedName("employee_user_profile_id")
    @Expose
    private Object employeeUserProfileId;
    @SerializedName("employee_alias")
    @Expose
    private Object employeeAlias;
    /**
     * The dialing code and mobile number are Object here, so a number sent without quotes becomes
     * a Double and String.valueOf prints 12 as "12.0".
     */
    @SerializedName("employee_dialing_code")
    @Expose
    private Object employeeDialingCode;
    @SerializedName("employee_mobile_number")
    @Expose
    private Object employeeMobileNumber;
    @SerializedName("job_type")
    @Expose
    private Object jobType;
    @SerializedName("citizenship")
    @Expose
    private Object citizenship;
    /**
     * Dates are not parsed: for an Object field Gson keeps a JSON string as a String, so any date
     * handling happens wherever the value is read.
     */
    @SerializedName("start_date")
    @Expose
    private Object startDate;
    @SerializedName("end_date")
    @Expose
    private Object endDate;
    /**
     * The only Boolean-typed scalar: Gson's boolean reading accepts true, false or a string form
     * of them, while a JSON number here makes deserialization throw a JsonSyntaxException.
     */
    @SerializedName("frequency_of_payout")
    @Expose
    private Boolean frequencyOfPayout;
    /**
     * A basic_pay of 2500.5 reads as Double 2500.5, and 2500 as 2500.0; a quoted value stays a
     * String, so arithmetic needs a check of both forms.
     */
    @SerializedName("basic_pay")
    @Expose
    private Object basicPay;
    @SerializedName("country_currency_code")
    @Expose
    private Object countryCurrencyCode;
    /**
     * salary_due and last_paid_at are stored as given; nothing in this class derives one from the
     * other or from basic_pay.
     */
    @SerializedName("salary_due")
    @Expose
    private Object salaryDue;
    @SerializedName("last_paid_at")
    @Expose
    private Object lastPaidAt;
    /**
     * read is Object, not Boolean, so a JSON true yields Boolean.TRUE while a 0 or 1 yields Double
     * 0.0 or 1.0.
     */
    @SerializedName("read")
    @Expose
    private Object read;
    /**
     * A nested JSON object under pay_component is decoded into PayComponent; a JSON null or absent
     * key leaves it null, so callers must check before descending.
     */
    @SerializedName("pay_component")
    @Expose
    private PayComponent payComponent;
    @SerializedName("occupation")
    @Expose
    private Object occupation;
    @SerializedName("job_position")
    @Expose
    private Object jobPosition;
    @SerializedName("place_of_work")
    @Expose
    private Object placeOfWork;
    /**
     * working_hours_info and bank_info are typed objects, so a payload that sends a string or
     * array there makes Gson throw instead of storing it.
     */
    @SerializedName("working_hours_info")
    @Expose
    private WorkingHoursInfo workingHoursInfo;
    @SerializedName("bank_info")
    @Expose
    private BankInfo bankInfo;
    /**
     * The three _required values are Object, so a JSON true, a 1 and a "yes" each keep a different
     * runtime class; test with instanceof before treating one as a flag.
     */
    @SerializedName("cpf_required")
    @Expose
    private Object cpfRequired;
    @SerializedName("shg_required")
    @Expose
    private Object shgRequired;
    @SerializedName("sdl_required")
    @Expose
    private Object sdlRequired;
    /**
     * basic_pay_period and the leave counts that follow hold whatever token the JSON sends, for
     * example 14 as Double 14.0.
     */
    @SerializedName("basic_pay_period")
    @Expose
    private Object basicPayPeriod;
    @SerializedName("paid_leave")
    @Expose
    private Object paidLeave;
    @SerializedName("paid_sick_leave")
    @Expose
    private Object paidSickLeave;
    @SerializedName("paid_hospitalization_leave")
    @Expose
    private Object paidHospitalizationLeave;
    /**
     * The probation length, dates and notice period are kept as four independent values; no check
     * ties the end date to the start date or length.
     */
    @SerializedName("probation_length")
    @Expose
    private Object probationLength;
    @SerializedName("probation_start_date")
    @Expose
    private Object probationStartDate;
    @SerializedName("probation_end_date")
    @Expose
    private Object probationEndDate;
    @SerializedName("probation_notice_period")
    @Expose
    private Object probationNoticePeriod;
    @SerializedName("leave_period")
    @Expose
    private Object leavePeriod;
    /**
     * user_profile and profile_image_url are decoded into their own model types, each null when
     * the key is absent.
     */
    @SerializedName("user_profile")
    @Expose
    private UserProfile userProfile;
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl_ profileImageUrl;

    /**
     * 
     * @return
     *     The id
     */
    public Object getId() {
        // Returns the stored reference as decoded; no conversion to a number happens here.
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Object id) {
        // Stores any object without checks; Gson serializes a Double 42.0 as 42.0 and a Long 42 as
        // 42, so the type chosen here shows in outgoing JSON.
        this.id = id;
    }

    /**
     * 
     * @return
     *     The companyId
     */
    public Object getCompanyId() {
        return companyId;
    }

    /**
     * 
     * @param companyId
     *     The company_id
     */
    public void setCompanyId(Object companyId) {
        this.companyId = companyId;
    }

    /**
     * 
     * @return
     *     The status
     */
    public Object getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(Object status) {
        this.status = status;
    }

    /**
     * 
     * @return
     *     The employeeUserProfileId
     */
    public Object getEmployeeUserProfileId() {
        return employeeUserProfileId;
    }

    /**
     * 
     * @param employeeUserProfileId
     *     The employee_user_profile_id
     */
    public void setEmployeeUserProfileId(Object employeeUserProfileId) {
        this.employeeUserProfileId = employeeUserProfileId;
    }

    /**
     * 
     * @return
     *     The employeeAlias
     */
    public Object getEmployeeAlias() {
        return employeeAlias;
    }

    /**
     * 
     * @param employeeAlias
     *     The employee_alias
     */
    public void setEmployeeAlias(Object employeeAlias) {
        this.employeeAlias = employeeAlias;
    }

    /**
     * 
     * @return
     *     The employeeDialingCode
     */
    public Object getEmployeeDialingCode() {
        return employeeDialingCode;
    }

    /**
     * 
     * @param employeeDialingCode
     *     The employee_dialing_code
     */
    public void setEmployeeDialingCode(Object employeeDialingCode) {
        this.employeeDialingCode = employeeDialingCode;
    }

    /**
     * 
     * @return
     *     The employeeMobileNumber
     */
    public Object getEmployeeMobileNumber() {
        return employeeMobileNumber;
    }

    /**
     * 
     * @param employeeMobileNumber
     *     The employee_mobile_number
     */
    public void setEmployeeMobileNumber(Object employeeMobileNumber) {
        this.employeeMobileNumber = employeeMobileNumber;
    }

    /**
     * 
     * @return
     *     The jobType
     */
    public Object getJobType() {
        return jobType;
    }

    /**
     * 
     * @param jobType
     *     The job_type
     */
    public void setJobType(Object jobType) {
        this.jobType = jobType;
    }

    /**
     * 
     * @return
     *     The citizenship
     */
    public Object getCitizenship() {
        return citizenship;
    }

    /**
     * 
     * @param citizenship
     *     The citizenship
     */
    public void setCitizenship(Object citizenship) {
        this.citizenship = citizenship;
    }

    /**
     * 
     * @return
     *     The startDate
     */
    public Object getStartDate() {
        return startDate;
    }

    /**
     * 
     * @param startDate
     *     The start_date
     */
    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

    /**
     * 
     * @return
     *     The endDate
     */
    public Object getEndDate() {
        return endDate;
    }

    /**
     * 
     * @param endDate
     *     The end_date
     */
    public void setEndDate(Object endDate) {
        this.endDate = endDate;
    }

    /**
     * 
     * @return
     *     The frequencyOfPayout
     */
    public Boolean getFrequencyOfPayout() {
        // Returns a Boolean that may be null; unboxing it straight into a boolean throws
        // NullPointerException when the key was absent.
        return frequencyOfPayout;
    }

    /**
     * 
     * @param frequencyOfPayout
     *     The frequency_of_payout
     */
    public void setFrequencyOfPayout(Boolean frequencyOfPayout) {
        // Accepts null, which Gson then omits from output unless the Gson was built with
        // serializeNulls.
        this.frequencyOfPayout = frequencyOfPayout;
    }

    /**
     * 
     * @return
     *     The basicPay
     */
    public Object getBasicPay() {
        // Callers wanting a number must handle Double, String and null, since the getter does not
        // convert.
        return basicPay;
    }

    /**
     * 
     * @param basicPay
     *     The basic_pay
     */
    public void setBasicPay(Object basicPay) {
        this.basicPay = basicPay;
    }

    /**
     * 
     * @return
     *     The countryCurrencyCode
     */
    public Object getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    /**
     * 
     * @param countryCurrencyCode
     *     The country_currency_code
     */
    public void setCountryCurrencyCode(Object countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    /**
     * 
     * @return
     *     The salaryDue
     */
    public Object getSalaryDue() {
        return salaryDue;
    }

    /**
     * 
     * @param salaryDue
     *     The salary_due
     */
    public void setSalaryDue(Object salaryDue) {
        // Replacing salaryDue does not touch basicPay or lastPaidAt; related fields are updated
        // separately.
        this.salaryDue = salaryDue;
    }

    /**
     * 
     * @return
     *     The lastPaidAt
     */
    public Object getLastPaidAt() {
        return lastPaidAt;
    }

    /**
     * 
     * @param lastPaidAt
     *     The last_paid_at
     */
    public void setLastPaidAt(Object lastPaidAt) {
        this.lastPaidAt = lastPaidAt;
    }

    /**
     * 
     * @return
     *     The read
     */
    public Object getRead() {
        return read;
    }

    /**
     * 
     * @param read
     *     The read
     */
    public void setRead(Object read) {
        this.read = read;
    }

    /**
     * 
     * @return
     *     The occupation
     */
    public Object getOccupation() {
        return occupation;
    }

    /**
     * 
     * @param occupation
     *     The occupation
     */
    public void setOccupation(Object occupation) {
        this.occupation = occupation;
    }

    /**
     * 
     * @return
     *     The jobPosition
     */
    public Object getJobPosition() {
        return jobPosition;
    }

    /**
     * 
     * @param jobPosition
     *     The job_position
     */
    public void setJobPosition(Object jobPosition) {
        this.jobPosition = jobPosition;
    }

    /**
     * 
     * @return
     *     The placeOfWork
     */
    public Object getPlaceOfWork() {
        return placeOfWork;
    }

    /**
     * 
     * @param placeOfWork
     *     The place_of_work
     */
    public void setPlaceOfWork(Object placeOfWork) {
        this.placeOfWork = placeOfWork;
    }

    /**
     * 
     * @return
     *     The workingHoursInfo
     */
    public WorkingHoursInfo getWorkingHoursInfo() {
        // Returns the same WorkingHoursInfo instance the record holds, so changes made through it
        // show up in this record.
        return workingHoursInfo;
    }

    /**
     * 
     * @param workingHoursInfo
     *     The working_hours_info
     */
    public void setWorkingHoursInfo(WorkingHoursInfo workingHoursInfo) {
        this.workingHoursInfo = workingHoursInfo;
    }

    /**
     * 
     * @return
     *     The bankInfo
     */
    public BankInfo getBankInfo() {
        return bankInfo;
    }

    /**
     * 
     * @param bankInfo
     *     The bank_info
     */
    public void setBankInfo(BankInfo bankInfo) {
        // Stores the reference itself; a BankInfo changed later by its caller changes this record
        // too.
        this.bankInfo = bankInfo;
    }

    /**
     * 
     * @return
     *     The cpfRequired
     */
    public Object getCpfRequired() {
        // Returns the raw value, so a JSON false and a missing key differ here as Boolean.FALSE
        // versus null.
        return cpfRequired;
    }

    /**
     * 
     * @param cpfRequired
     *     The cpf_required
     */
    public void setCpfRequired(Object cpfRequired) {
        this.cpfRequired = cpfRequired;
    }

    /**
     * 
     * @return
     *     The shgRequired
     */
    public Object getShgRequired() {
        return shgRequired;
    }

    /**
     * 
     * @param shgRequired
     *     The shg_required
     */
    public void setShgRequired(Object shgRequired) {
        this.shgRequired = shgRequired;
    }

    /**
     * 
     * @return
     *     The sdlRequired
     */
    public Object getSdlRequired() {
        return sdlRequired;
    }

    /**
     * 
     * @param sdlRequired
     *     The sdl_required
     */
    public void setSdlRequired(Object sdlRequired) {
        this.sdlRequired = sdlRequired;
    }

    /**
     * 
     * @return
     *     The basicPayPeriod
     */
    public Object getBasicPayPeriod() {
        return basicPayPeriod;
    }

    /**
     * 
     * @param basicPayPeriod
     *     The basic_pay_period
     */
    public void setBasicPayPeriod(Object basicPayPeriod) {
        this.basicPayPeriod = basicPayPeriod;
    }

    /**
     * 
     * @return
     *     The paidLeave
     */
    public Object getPaidLeave() {
        return paidLeave;
    }

    /**
     * 
     * @param paidLeave
     *     The paid_leave
     */
    public void setPaidLeave(Object paidLeave) {
        this.paidLeave = paidLeave;
    }

    /**
     * 
     * @return
     *     The paidSickLeave
     */
    public Object getPaidSickLeave() {
        return paidSickLeave;
    }

    /**
     * 
     * @param paidSickLeave
     *     The paid_sick_leave
     */
    public void setPaidSickLeave(Object paidSickLeave) {
        this.paidSickLeave = paidSickLeave;
    }

    /**
     * 
     * @return
     *     The paidHospitalizationLeave
     */
    public Object getPaidHospitalizationLeave() {
        return paidHospitalizationLeave;
    }

    /**
     * 
     * @param paidHospitalizationLeave
     *     The paid_hospitalization_leave
     */
    public void setPaidHospitalizationLeave(Object paidHospitalizationLeave) {
        this.paidHospitalizationLeave = paidHospitalizationLeave;
    }

    /**
     * 
     * @return
     *     The probationLength
     */
    public Object getProbationLength() {
        // Returns the length as sent, for example Double 3.0 for a JSON 3, with no unit attached
        // by this class.
        return probationLength;
    }

    /**
     * 
     * @param probationLength
     *     The probation_length
     */
    public void setProbationLength(Object probationLength) {
        this.probationLength = probationLength;
    }

    /**
     * 
     * @return
     *     The probationStartDate
     */
    public Object getProbationStartDate() {
        return probationStartDate;
    }

    /**
     * 
     * @param probationStartDate
     *     The probation_start_date
     */
    public void setProbationStartDate(Object probationStartDate) {
        this.probationStartDate = probationStartDate;
    }

    /**
     * 
     * @return
     *     The probationEndDate
     */
    public Object getProbationEndDate() {
        return probationEndDate;
    }

    /**
     * 
     * @param probationEndDate
     *     The probation_end_date
     */
    public void setProbationEndDate(Object probationEndDate) {
        this.probationEndDate = probationEndDate;
    }

    /**
     * 
     * @return
     *     The probationNoticePeriod
     */
    public Object getProbationNoticePeriod() {
        return probationNoticePeriod;
    }

    /**
     * 
     * @param probationNoticePeriod
     *     The probation_notice_period
     */
    public void setProbationNoticePeriod(Object probationNoticePeriod) {
        this.probationNoticePeriod = probationNoticePeriod;
    }

    /**
     * 
     * @return
     *     The leavePeriod
     */
    public Object getLeavePeriod() {
        return leavePeriod;
    }

    /**
     * 
     * @param leavePeriod
     *     The leave_period
     */
    public void setLeavePeriod(Object leavePeriod) {
        this.leavePeriod = leavePeriod;
    }

    /**
     * 
     * @return
     *     The userProfile
     */
    public UserProfile getUserProfile() {
        // Returns the nested profile or null; chaining a call on it without a check throws when
        // user_profile was absent.
        return userProfile;
    }

    /**
     * 
     * @param userProfile
     *     The user_profile
     */
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    /**
     * 
     * @return
     *     The profileImageUrl
     */
    public ProfileImageUrl_ getProfileImageUrl() {
        // The returned ProfileImageUrl_ holds a name and a Url_, either of which may itself be
        // null.
        return profileImageUrl;
    }

    /**
     * 
     * @param profileImageUrl
     *     The profile_image_url
     */
    public void setProfileImageUrl(ProfileImageUrl_ profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    /**
     * 
     * @return
     *     The payComponent
     */
    public PayComponent getPayComponent() {
        // The pay_component accessors sit last although the field is declared mid-class; Gson uses
        // the field, so their position changes nothing.
        return payComponent;
    }

    /**
     * 
     * @param payComponent
     *     The pay_component
     */
    public void setPayComponent(PayComponent payComponent) {
        // Storing null here drops the pay components from later serialized output under default
        // Gson settings.
        this.payComponent = payComponent;
    }

}
