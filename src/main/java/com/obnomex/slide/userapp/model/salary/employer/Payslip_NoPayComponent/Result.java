/*
 * Holds one payslip detail record as Gson decodes it from JSON: dates, currency and pay amounts as
 * strings, several open-shaped values as Object, nested Company and Employee objects, and a list
 * of CollectionInfo entries taken from the PaySlip model package. Every field carries
 * @SerializedName for its JSON key and @Expose, which only has effect when Gson is built to skip
 * unexposed fields. Accessors copy references only, so the list returned by getCollectionInfo is
 * the same instance held here, and changes to it are seen by this object.
 */
package com.obnomex.slide.userapp.model.salary.employer.Payslip_NoPayComponent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.CollectionInfo;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.Company;
import com.obnomex.slide.userapp.model.salary.employer.PaySlip.Employee;

import java.util.List;

public class Result{
	/**
	 * Because this is typed Object, Gson builds whatever the JSON holds: null, a String, a Double
	 * for numbers, a map for objects or a list for arrays. The same holds for note,
	 * payment_request_id, memo, paid_at, in_transaction_id and pay_component.
	 */
	@SerializedName("acknowledged_at")
	@Expose
	private Object acknowledgedAt;
	/**
	 * Amounts are strings, and a JSON number here is kept as its text, so 250.5 arrives as "250.5"
	 * and must be parsed before any arithmetic.
	 */
	@SerializedName("basic_pay")
	@Expose
	private String basicPay;
	/**
	 * Start and end dates stay as unparsed text in whatever format the JSON sends, so comparing
	 * them needs parsing first.
	 */
	@SerializedName("end_date")
	@Expose
	private String endDate;
	@SerializedName("employee_id")
	@Expose
	private String employeeId;
	@SerializedName("company_id")
	@Expose
	private String companyId;
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("start_date")
	@Expose
	private String startDate;
	@SerializedName("reminder_at")
	@Expose
	private String reminderAt;
	@SerializedName("country_currency_code")
	@Expose
	private String countryCurrencyCode;
	@SerializedName("note")
	@Expose
	private Object note;
	@SerializedName("expired_at")
	@Expose
	private String expiredAt;
	@SerializedName("payment_request_id")
	@Expose
	private Object paymentRequestId;
	/**
	 * Earning, deductible and other are separate strings, and nothing here checks them against
	 * net_pay.
	 */
	@SerializedName("earning")
	@Expose
	private String earning;
	@SerializedName("deductible")
	@Expose
	private String deductible;
	@SerializedName("other")
	@Expose
	private String other;
	@SerializedName("memo")
	@Expose
	private Object memo;
	@SerializedName("net_pay")
	@Expose
	private String netPay;
	@SerializedName("credit_pay")
	@Expose
	private String creditPay;
	@SerializedName("paid_at")
	@Expose
	private Object paidAt;
	/**
	 * Company and Employee come from the PaySlip package and are decoded by their own mapped
	 * fields, and each is null when its key is absent.
	 */
	@SerializedName("company")
	@Expose
	private Company company;
	@SerializedName("employee")
	@Expose
	private Employee employee;
	@SerializedName("status")
	@Expose
	private String status;
	/**
	 * Gson uses the declared element type to build CollectionInfo objects, so an empty JSON array
	 * gives an empty list while a missing key leaves null.
	 */
	@SerializedName("collection_info")
	@Expose
	private List<CollectionInfo> collectionInfo;
	@SerializedName("in_transaction_id")
	@Expose
	private Object inTransactionId;
	/**
	 * Declared as Object, so any JSON shape for pay_component parses without a matching class, and
	 * readers must inspect its runtime type.
	 */
	@SerializedName("pay_component")
	@Expose
	private Object payComponent;
	/**
	 * Unlike the other keys, this one is camelCase, so the JSON must send exactly payslipID for it
	 * to be filled, and it is kept apart from id.
	 */
	@SerializedName("payslipID")
	@Expose
	private String payslipID;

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

	public Object getPayComponent() {
		return payComponent;
	}

	public void setPayComponent(Object payComponent) {
		this.payComponent = payComponent;
	}

	public List<CollectionInfo> getCollectionInfo() {
		return collectionInfo;
	}

	public void setCollectionInfo(List<CollectionInfo> collectionInfo) {
		this.collectionInfo = collectionInfo;
	}
}
