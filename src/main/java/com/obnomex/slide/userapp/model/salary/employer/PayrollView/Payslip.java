/*
 * Holds one payslip as Gson reads it from a JSON object: its identifiers, currency code, pay
 * amounts, status, expiry and payment times, and the employee's alias, image and phone details.
 * Amounts are held as strings rather than numbers, so any arithmetic needs parsing first. paid_at
 * is typed Object, so its shape is left open, and profile_image_url nests a ProfileImageUrl from
 * the agent model package. Getters and setters only copy references.
 */
package com.obnomex.slide.userapp.model.salary.employer.PayrollView;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.agent.ProfileImageUrl;

public class Payslip {


    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("employee_id")
    @Expose
    private String employeeId;

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    /**
     * The pay amounts are Strings, and Gson accepts both "1500.00" and a bare number 1500 here,
     * keeping the number's text, so callers must parse before comparing or summing.
     */
    @SerializedName("basic_pay")
    @Expose
    private String basicPay;

    @SerializedName("net_pay")
    @Expose
    private String netPay;

    @SerializedName("credit_pay")
    @Expose
    private String creditPay;
    /**
     * Status is free text, and nothing here limits it to known values.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("expired_at")
    @Expose
    private String expiredAt;
    /**
     * Because this is typed Object, Gson picks the Java type from the JSON: null stays null, a
     * string becomes a String, a number becomes a Double and an object becomes a map, so callers
     * must test with instanceof.
     */
    @SerializedName("paid_at")
    @Expose
    private Object paidAt;

    @SerializedName("employee_alias")
    @Expose
    private String employeeAlias;

    /**
     * Decoded through ProfileImageUrl's own mapping, and null when the key is absent.
     */
    @SerializedName("profile_image_url")
    @Expose
    private ProfileImageUrl profileImageUrl;

    /**
     * The number and the dialing code arrive as separate strings, so any full number must be
     * joined by the caller.
     */
    @SerializedName("employee_mobile_number")
    @Expose
    private String employeeMobileNumber;

    @SerializedName("employee_dialing_code")
    @Expose
    private String employeeDialingCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getBasicPay() {
        return basicPay;
    }

    public void setBasicPay(String basicPay) {
        this.basicPay = basicPay;
    }

    public String getNetPay() {
        return netPay;
    }

    public void setNetPay(String netPay) {
        this.netPay = netPay;
    }

    public String getCreditPay() {
        return creditPay;
    }

    public void setCreditPay(String creditPay) {
        this.creditPay = creditPay;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public Object getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(Object paidAt) {
        this.paidAt = paidAt;
    }

    public String getEmployeeAlias() {
        return employeeAlias;
    }

    public void setEmployeeAlias(String employeeAlias) {
        this.employeeAlias = employeeAlias;
    }


    public ProfileImageUrl getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(ProfileImageUrl profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getEmployeeMobileNumber() {
        return employeeMobileNumber;
    }

    public void setEmployeeMobileNumber(String employeeMobileNumber) {
        this.employeeMobileNumber = employeeMobileNumber;
    }

    public String getEmployeeDialingCode() {
        return employeeDialingCode;
    }

    public void setEmployeeDialingCode(String employeeDialingCode) {
        this.employeeDialingCode = employeeDialingCode;
    }
}
