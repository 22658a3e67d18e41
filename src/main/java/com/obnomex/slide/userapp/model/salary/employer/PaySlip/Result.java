/*
 * Models a single payslip as decoded by Gson: its ids, period dates, currency, pay amounts and
 * status, plus nested objects for the employee, the company and the pay components, and a list of
 * collection records. Gson fills every field from the JSON key named in its @SerializedName,
 * descending into Employee, Company, PayComponent and each CollectionInfo in turn, and callers
 * then read the tree through getters. Amounts and dates are strings and several ids and timestamps
 * are Object, so conversion and type checks fall to the reader. Nothing here validates the fields
 * or links them to each other.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySlip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.PayComponent;

import java.util.List;

public class Result {

    /**
     * id and payslipID are read from two different keys, and nothing here ties one to the other.
     */
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Object, so Gson gives null, a String or a Double depending on the JSON; a numeric id of 42
     * comes back as 42.0.
     */
    @SerializedName("in_transaction_id")
    @Expose
    private Object inTransactionId;
    @SerializedName("payslipID")
    @Expose
    private String payslipID;
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
    /**
     * employee_id and company_id are plain strings alongside the nested employee and company
     * objects below, and nothing here checks that they agree.
     */
    @SerializedName("employee_id")
    @Expose
    private String employeeId;
    @SerializedName("company_id")
    @Expose
    private String companyId;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * The five pay amounts, basic_pay, earning, deductible, other and net_pay, plus credit_pay are
     * all text. To compute with them, parse each one, for example with new BigDecimal(earning); a
     * blank or non-numeric string throws NumberFormatException.
     */
    @SerializedName("basic_pay")
    @Expose
    private String basicPay;
    @SerializedName("earning")
    @Expose
    private String earning;
    @SerializedName("deductible")
    @Expose
    private String deductible;
    @SerializedName("other")
    @Expose
    private String other;
    @SerializedName("net_pay")
    @Expose
    private String netPay;
    @SerializedName("credit_pay")
    @Expose
    private String creditPay;
    /**
     * memo, note and payment_request_id accept any JSON value and are null when the key is
     * missing; check them with instanceof before casting.
     */
    @SerializedName("memo")
    @Expose
    private Object memo;
    @SerializedName("note")
    @Expose
    private Object note;
    @SerializedName("payment_request_id")
    @Expose
    private Object paymentRequestId;
    /**
     * status is free text, not an enum, so any value the JSON carries is accepted as it is.
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * expired_at and reminder_at are strings, while paid_at and acknowledged_at below are Object;
     * parse the former and type-check the latter before treating either as a time.
     */
    @SerializedName("expired_at")
    @Expose
    private String expiredAt;
    @SerializedName("reminder_at")
    @Expose
    private String reminderAt;
    @SerializedName("paid_at")
    @Expose
    private Object paidAt;
    @SerializedName("acknowledged_at")
    @Expose
    private Object acknowledgedAt;
    /**
     * Each nested object is null when its key is missing, so a chain such as
     * getEmployee().getBasicPay() throws NullPointerException without a check.
     */
    @SerializedName("employee")
    @Expose
    private Employee employee;
    @SerializedName("company")
    @Expose
    private Company company;
    /**
     * PayComponent is imported from the EmployeeDetail model package, so changes to that class
     * also change how this field is decoded.
     */
    @SerializedName("pay_component")
    @Expose
    private PayComponent payComponent;
    /**
     * Gson replaces this null with a new list only when the key is present. With no key it stays
     * null, and an empty JSON array gives an empty list.
     */
    @SerializedName("collection_info")
    @Expose
    private List<CollectionInfo> collectionInfo = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Object getMemo() {
        return memo;
    }

    public void setMemo(Object memo) {
        this.memo = memo;
    }

    public Object getNote() {
        return note;
    }

    public void setNote(Object note) {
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

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public PayComponent getPayComponent() {
        return payComponent;
    }

    public void setPayComponent(PayComponent payComponent) {
        this.payComponent = payComponent;
    }

    public List<CollectionInfo> getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(List<CollectionInfo> collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

}
