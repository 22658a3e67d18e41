/*
 * Maps one JSON object of payslip data onto Java fields through Gson. Each @SerializedName names
 * the JSON key, and @Expose marks the field for Gson instances that keep only exposed fields.
 * Amounts, dates and status arrive as Strings and are never parsed or checked here, so arithmetic
 * and date handling happen in callers. Fields typed Object take whatever runtime type Gson's
 * default Object handling builds from the JSON value. Gson fills the fields reflectively through
 * the implicit no-argument constructor, and the accessors only read and write them.
 */
package com.obnomex.slide.userapp.model.salary.employer.ListPaySlip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName(value = "id")
    @Expose
    private String id;
    /**
     * A JSON string is stored verbatim, and a JSON number is coerced to its text form. An object
     * or array under this key makes parsing fail with JsonSyntaxException.
     */
    @SerializedName(value = "created_at")
    @Expose
    private String createdAt;
    @SerializedName(value = "created_by")
    @Expose
    private String createdBy;
    /**
     * Typed Object while created_at is a String, so this timestamp comes back as whatever Gson
     * built: a String for text, a Double for a number, or null when absent. It must be
     * type-checked before use, and the same applies to the other Object audit fields below.
     */
    @SerializedName(value = "updated_at")
    @Expose
    private Object updatedAt;
    @SerializedName(value = "updated_by")
    @Expose
    private Object updatedBy;
    @SerializedName(value = "deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName(value = "deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName(value = "created_by_name")
    @Expose
    private Object createdByName;
    @SerializedName(value = "in_transaction_id")
    @Expose
    private Object inTransactionId;
    /**
     * The JSON key is the camel-case payslipID, unlike the snake_case keys around it, so the
     * annotation value must match that exact key or the field stays null. It is mapped separately
     * from id.
     */
    @SerializedName(value = "payslipID")
    @Expose
    private String payslipID;
    /**
     * Kept as the raw date text. Nothing here parses it or checks that it falls before end_date.
     */
    @SerializedName(value = "start_date")
    @Expose
    private String startDate;
    @SerializedName(value = "end_date")
    @Expose
    private String endDate;
    @SerializedName(value = "employee_id")
    @Expose
    private String employeeId;
    @SerializedName(value = "company_id")
    @Expose
    private String companyId;
    @SerializedName(value = "country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Money values from here to credit_pay are Strings, kept as the exact text sent, so "1500.50"
     * stays "1500.50" with no rounding. Parsing it with new BigDecimal("1500.50") keeps that exact
     * value, whereas a double would hold only a binary approximation.
     */
    @SerializedName(value = "basic_pay")
    @Expose
    private String basicPay;
    @SerializedName(value = "earning")
    @Expose
    private String earning;
    @SerializedName(value = "deductible")
    @Expose
    private String deductible;
    @SerializedName(value = "other")
    @Expose
    private String other;
    /**
     * Stored as sent. Nothing in this class derives it from basic_pay, earning, deductible or
     * other, so it agrees with them only if the JSON already did.
     */
    @SerializedName(value = "net_pay")
    @Expose
    private String netPay;
    @SerializedName(value = "credit_pay")
    @Expose
    private String creditPay;
    @SerializedName(value = "memo")
    @Expose
    private String memo;
    @SerializedName(value = "note")
    @Expose
    private String note;
    /**
     * An Object reference, so a numeric id here would come back as a Double (for example 12 as
     * 12.0) rather than as text.
     */
    @SerializedName(value = "payment_request_id")
    @Expose
    private Object paymentRequestId;
    /**
     * Plain text. The class defines no allowed values, so any comparison against status strings
     * happens in callers, and a null status must be guarded against there.
     */
    @SerializedName(value = "status")
    @Expose
    private String status;
    /**
     * Like reminder_at, this is an unparsed date string, so ordering or expiry checks need callers
     * to parse it first.
     */
    @SerializedName(value = "expired_at")
    @Expose
    private String expiredAt;
    @SerializedName(value = "reminder_at")
    @Expose
    private String reminderAt;
    /**
     * Typed Object, so the value may be null, a String or another type Gson built. A null check
     * alone does not make a cast to String safe.
     */
    @SerializedName(value = "paid_at")
    @Expose
    private Object paidAt;
    @SerializedName(value = "acknowledged_at")
    @Expose
    private Object acknowledgedAt;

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

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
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

    public Object getInTransactionId() {
        return inTransactionId;
    }

    public void setInTransactionId(Object inTransactionId) {
        this.inTransactionId = inTransactionId;
    }

    public String getPayslipID() {
        return payslipID;
    }

    public void setPayslipID(String payslipID) {
        this.payslipID = payslipID;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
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

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

    public String getDeductible() {
        return deductible;
    }

    public void setDeductible(String deductible) {
        this.deductible = deductible;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Returns the stored text with no formatting, so an empty or non-numeric string reaches
     * callers unchanged.
     */
    public String getNetPay() {
        return netPay;
    }

    /**
     * Replaces the stored amount without recalculating any related field, so the payslip's totals
     * can be left inconsistent.
     */
    public void setNetPay(String netPay) {
        this.netPay = netPay;
    }

    public String getCreditPay() {
        return creditPay;
    }

    public void setCreditPay(String creditPay) {
        this.creditPay = creditPay;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Object getPaymentRequestId() {
        return paymentRequestId;
    }

    public void setPaymentRequestId(Object paymentRequestId) {
        this.paymentRequestId = paymentRequestId;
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

    public String getReminderAt() {
        return reminderAt;
    }

    public void setReminderAt(String reminderAt) {
        this.reminderAt = reminderAt;
    }

    public Object getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(Object paidAt) {
        this.paidAt = paidAt;
    }

    public Object getAcknowledgedAt() {
        return acknowledgedAt;
    }

    public void setAcknowledgedAt(Object acknowledgedAt) {
        this.acknowledgedAt = acknowledgedAt;
    }

}
