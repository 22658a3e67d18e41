/*
 * Holds one record of employee and payroll details as Gson reads it from JSON, binding each field
 * to a snake_case key through @SerializedName and exposing it through a plain getter and setter
 * pair. Most fields are typed Object, so Gson picks their runtime type from the JSON token that
 * arrives. Working hours, user profile and profile image are bound to their own model classes, and
 * two flags are bound to Boolean. Nothing here checks or converts values, so callers must inspect
 * or cast them themselves.
 */
package com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail_NoComplete;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.ProfileImageUrl_;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.UserProfile;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.WorkingHoursInfo;

public class Result {

@SerializedName(value ="id")
@Expose
private Object id;
@SerializedName(value ="company_id")
@Expose
private Object companyId;
@SerializedName(value ="status")
@Expose
private Object status;
@SerializedName(value ="employee_user_profile_id")
@Expose
private Object employeeUserProfileId;
@SerializedName(value ="employee_alias")
@Expose
private Object employeeAlias;
@SerializedName(value ="employee_dialing_code")
@Expose
private Object employeeDialingCode;
@SerializedName(value ="employee_mobile_number")
@Expose
private Object employeeMobileNumber;
@SerializedName(value ="job_type")
@Expose
private Object jobType;
@SerializedName(value ="citizenship")
@Expose
private Object citizenship;
/**
 * Date values are Object too, so a date sent as text stays an unparsed String and any date logic
 * must parse it first.
 */
@SerializedName(value ="start_date")
@Expose
private Object startDate;
@SerializedName(value ="end_date")
@Expose
private Object endDate;
/**
 * Bound as Boolean, JSON true or false maps directly, while a missing or null key leaves null, so
 * unboxing this into a boolean without a null check throws NullPointerException.
 */
@SerializedName(value ="frequency_of_payout")
@Expose
private Boolean frequencyOfPayout;
/**
 * Amounts keep whatever JSON type the server sends: a bare number becomes a Double and a quoted
 * amount stays a String, so arithmetic code has to handle both.
 */
@SerializedName(value ="basic_pay")
@Expose
private Object basicPay;
@SerializedName(value ="country_currency_code")
@Expose
private Object countryCurrencyCode;
@SerializedName(value ="salary_due")
@Expose
private Object salaryDue;
@SerializedName(value ="read")
@Expose
private Object read;
@SerializedName(value ="occupation")
@Expose
private Object occupation;
@SerializedName(value ="job_position")
@Expose
private Object jobPosition;
@SerializedName(value ="place_of_work")
@Expose
private Object placeOfWork;
/**
 * The nested JSON object under working_hours_info is read into WorkingHoursInfo; if the key is
 * absent or null the field stays null.
 */
@SerializedName(value ="working_hours_info")
@Expose
private WorkingHoursInfo workingHoursInfo;
/**
 * Because the type is Object, a JSON object under this key is read as a Gson map of its keys
 * rather than a model class, and a JSON array becomes a list, so its contents can only be reached
 * by key lookups and casts.
 */
@SerializedName(value ="bank_info")
@Expose
private Object bankInfo;
/**
 * These flags keep whatever token arrives, so true stays a Boolean, 1 becomes Double 1.0 and "1"
 * stays a String; check the type before testing them.
 */
@SerializedName(value ="cpf_required")
@Expose
private Object cpfRequired;
@SerializedName(value ="shg_required")
@Expose
private Object shgRequired;
@SerializedName(value ="sdl_required")
@Expose
private Object sdlRequired;
@SerializedName(value ="basic_pay_period")
@Expose
private Object basicPayPeriod;
@SerializedName(value ="paid_leave")
@Expose
private Object paidLeave;
@SerializedName(value ="paid_sick_leave")
@Expose
private Object paidSickLeave;
@SerializedName(value ="paid_hospitalization_leave")
@Expose
private Object paidHospitalizationLeave;
@SerializedName(value ="probation_length")
@Expose
private Object probationLength;
@SerializedName(value ="probation_start_date")
@Expose
private Object probationStartDate;
@SerializedName(value ="probation_end_date")
@Expose
private Object probationEndDate;
@SerializedName(value ="probation_notice_period")
@Expose
private Object probationNoticePeriod;
@SerializedName(value ="leave_period")
@Expose
private Object leavePeriod;
@SerializedName(value ="user_profile")
@Expose
private UserProfile userProfile;
@SerializedName(value ="profile_image_url")
@Expose
private ProfileImageUrl_ profileImageUrl;
/**
 * The same Boolean rules as frequencyOfPayout apply here, so this is null when the key is missing.
 */
@SerializedName(value ="pay_component")
@Expose
private Boolean payComponent;

/**
 * Getters return the stored reference as is, so for Object fields the caller gets the Gson-chosen
 * type described at each field.
 */
public Object getId() {
return id;
}

public void setId(Object id) {
this.id = id;
}

public Object getCompanyId() {
return companyId;
}

public void setCompanyId(Object companyId) {
this.companyId = companyId;
}

public Object getStatus() {
return status;
}

public void setStatus(Object status) {
this.status = status;
}

public Object getEmployeeUserProfileId() {
return employeeUserProfileId;
}

public void setEmployeeUserProfileId(Object employeeUserProfileId) {
this.employeeUserProfileId = employeeUserProfileId;
}

public Object getEmployeeAlias() {
return employeeAlias;
}

public void setEmployeeAlias(Object employeeAlias) {
this.employeeAlias = employeeAlias;
}

public Object getEmployeeDialingCode() {
return employeeDialingCode;
}

public void setEmployeeDialingCode(Object employeeDialingCode) {
this.employeeDialingCode = employeeDialingCode;
}

public Object getEmployeeMobileNumber() {
return employeeMobileNumber;
}

public void setEmployeeMobileNumber(Object employeeMobileNumber) {
this.employeeMobileNumber = employeeMobileNumber;
}

public Object getJobType() {
return jobType;
}

public void setJobType(Object jobType) {
this.jobType = jobType;
}

public Object getCitizenship() {
return citizenship;
}

public void setCitizenship(Object citizenship) {
this.citizenship = citizenship;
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

public Boolean getFrequencyOfPayout() {
return frequencyOfPayout;
}

public void setFrequencyOfPayout(Boolean frequencyOfPayout) {
this.frequencyOfPayout = frequencyOfPayout;
}

public Object getBasicPay() {
return basicPay;
}

/**
 * Setters assign the given reference without copying or checking it, so a value of any type,
 * including null, is accepted and written out as that type when serialized.
 */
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

public Object getRead() {
return read;
}

public void setRead(Object read) {
this.read = read;
}

public Object getOccupation() {
return occupation;
}

public void setOccupation(Object occupation) {
this.occupation = occupation;
}

public Object getJobPosition() {
return jobPosition;
}

public void setJobPosition(Object jobPosition) {
this.jobPosition = jobPosition;
}

public Object getPlaceOfWork() {
return placeOfWork;
}

public void setPlaceOfWork(Object placeOfWork) {
this.placeOfWork = placeOfWork;
}

public WorkingHoursInfo getWorkingHoursInfo() {
return workingHoursInfo;
}

public void setWorkingHoursInfo(WorkingHoursInfo workingHoursInfo) {
this.workingHoursInfo = workingHoursInfo;
}

public Object getBankInfo() {
return bankInfo;
}

public void setBankInfo(Object bankInfo) {
this.bankInfo = bankInfo;
}

public Object getCpfRequired() {
return cpfRequired;
}

public void setCpfRequired(Object cpfRequired) {
this.cpfRequired = cpfRequired;
}

public Object getShgRequired() {
return shgRequired;
}

public void setShgRequired(Object shgRequired) {
this.shgRequired = shgRequired;
}

public Object getSdlRequired() {
return sdlRequired;
}

public void setSdlRequired(Object sdlRequired) {
this.sdlRequired = sdlRequired;
}

public Object getBasicPayPeriod() {
return basicPayPeriod;
}

public void setBasicPayPeriod(Object basicPayPeriod) {
this.basicPayPeriod = basicPayPeriod;
}

public Object getPaidLeave() {
return paidLeave;
}

public void setPaidLeave(Object paidLeave) {
this.paidLeave = paidLeave;
}

public Object getPaidSickLeave() {
return paidSickLeave;
}

public void setPaidSickLeave(Object paidSickLeave) {
this.paidSickLeave = paidSickLeave;
}

public Object getPaidHospitalizationLeave() {
return paidHospitalizationLeave;
}

public void setPaidHospitalizationLeave(Object paidHospitalizationLeave) {
this.paidHospitalizationLeave = paidHospitalizationLeave;
}

public Object getProbationLength() {
return probationLength;
}

public void setProbationLength(Object probationLength) {
this.probationLength = probationLength;
}

public Object getProbationStartDate() {
return probationStartDate;
}

public void setProbationStartDate(Object probationStartDate) {
this.probationStartDate = probationStartDate;
}

public Object getProbationEndDate() {
return probationEndDate;
}

public void setProbationEndDate(Object probationEndDate) {
this.probationEndDate = probationEndDate;
}

public Object getProbationNoticePeriod() {
return probationNoticePeriod;
}

public void setProbationNoticePeriod(Object probationNoticePeriod) {
this.probationNoticePeriod = probationNoticePeriod;
}

public Object getLeavePeriod() {
return leavePeriod;
}

public void setLeavePeriod(Object leavePeriod) {
this.leavePeriod = leavePeriod;
}

public UserProfile getUserProfile() {
return userProfile;
}

public void setUserProfile(UserProfile userProfile) {
this.userProfile = userProfile;
}

public ProfileImageUrl_ getProfileImageUrl() {
return profileImageUrl;
}

public void setProfileImageUrl(ProfileImageUrl_ profileImageUrl) {
this.profileImageUrl = profileImageUrl;
}

public Boolean getPayComponent() {
return payComponent;
}

/**
 * Setting null here makes Gson leave pay_component out of serialized JSON unless the Gson instance
 * was built with serializeNulls.
 */
public void setPayComponent(Boolean payComponent) {
this.payComponent = payComponent;
}

}
