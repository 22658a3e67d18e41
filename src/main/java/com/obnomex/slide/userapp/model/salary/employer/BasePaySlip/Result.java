/*
 * Carries one pay-period record that Gson fills from JSON. It holds dates, ids and a currency code
 * as strings, a set of pay amounts, worked days and hours, a nested PayComponent from the
 * EmployeeDetail package and a list of CollectionInfo entries. The getters and setters only copy
 * values; nothing here computes or cross-checks totals. The numeric fields mix one primitive
 * double with boxed Integer and Double types, and that changes how a missing key reaches callers.
 */
package com.obnomex.slide.userapp.model.salary.employer.BasePaySlip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.salary.employer.EmployeeDetail.PayComponent;

import java.util.List;

public class Result {

    /**
     * Start and end dates are raw strings with no parsing or ordering check, so a start after the
     * end passes through unchanged.
     */
    @SerializedName("start_date")
    @Expose
    private String startDate;
    @SerializedName("end_date")
    @Expose
    private String endDate;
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
     * Primitive double: a missing or null basic_pay leaves 0.0, so callers cannot tell an absent
     * value from zero, unlike the boxed fields below.
     */
    @SerializedName("basic_pay")
    @Expose
    private double basicPay;
    /**
     * Boxed Integer, so it is null when the key is absent and unboxing it into an int throws
     * NullPointerException. A fractional JSON value such as 12.5 makes Gson's integer read fail
     * rather than round.
     */
    @SerializedName("earning")
    @Expose
    private Integer earning;
    @SerializedName("deductible")
    @Expose
    private Double deductible;
    @SerializedName("other")
    @Expose
    private Integer other;
    /**
     * Boxed Double keeps decimals, while earning, other, creditPay and grossPay accept only whole
     * numbers.
     */
    @SerializedName("net_pay")
    @Expose
    private Double netPay;
    @SerializedName("credit_pay")
    @Expose
    private Integer creditPay;
    @SerializedName("pay_component")
    @Expose
    private PayComponent payComponent;
    @SerializedName("basic_pay_period")
    @Expose
    private String basicPayPeriod;
    /**
     * Held as a string while basicPay is a double; nothing here converts or compares the two.
     */
    @SerializedName("actual_basic")
    @Expose
    private String actualBasic;
    /**
     * Whole-number counts; a missing key leaves null, not 0.
     */
    @SerializedName("total_worked_days")
    @Expose
    private Integer totalWorkedDays;
    @SerializedName("total_worked_hours")
    @Expose
    private Integer totalWorkedHours;
    @SerializedName("collection_pay")
    @Expose
    private Double collectionPay;
    @SerializedName("gross_pay")
    @Expose
    private Integer grossPay;
    /**
     * The explicit null equals the default: the list stays null unless collection_info is present,
     * so callers must null-check it before iterating. When the key is present, Gson fills a new
     * list.
     */
    @SerializedName("collection_info")
    @Expose
    private List<CollectionInfo> collectionInfo = null;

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


    public double getBasicPay() {
        return basicPay;
    }

    public void setBasicPay(double basicPay) {
        this.basicPay = basicPay;
    }

    public Integer getEarning() {
        return earning;
    }

    public void setEarning(Integer earning) {
        this.earning = earning;
    }

    public Double getDeductible() {
        return deductible;
    }

    public void setDeductible(Double deductible) {
        this.deductible = deductible;
    }

    public Integer getOther() {
        return other;
    }

    public void setOther(Integer other) {
        this.other = other;
    }

    public Double getNetPay() {
        return netPay;
    }

    public void setNetPay(Double netPay) {
        this.netPay = netPay;
    }

    public Integer getCreditPay() {
        return creditPay;
    }

    public void setCreditPay(Integer creditPay) {
        this.creditPay = creditPay;
    }

    public PayComponent getPayComponent() {
        return payComponent;
    }

    public void setPayComponent(PayComponent payComponent) {
        this.payComponent = payComponent;
    }

    public String getBasicPayPeriod() {
        return basicPayPeriod;
    }

    public void setBasicPayPeriod(String basicPayPeriod) {
        this.basicPayPeriod = basicPayPeriod;
    }

    public String getActualBasic() {
        return actualBasic;
    }

    public void setActualBasic(String actualBasic) {
        this.actualBasic = actualBasic;
    }

    public Integer getTotalWorkedDays() {
        return totalWorkedDays;
    }

    public void setTotalWorkedDays(Integer totalWorkedDays) {
        this.totalWorkedDays = totalWorkedDays;
    }

    public Integer getTotalWorkedHours() {
        return totalWorkedHours;
    }

    public void setTotalWorkedHours(Integer totalWorkedHours) {
        this.totalWorkedHours = totalWorkedHours;
    }

    public Double getCollectionPay() {
        return collectionPay;
    }

    public void setCollectionPay(Double collectionPay) {
        this.collectionPay = collectionPay;
    }

    public Integer getGrossPay() {
        return grossPay;
    }

    public void setGrossPay(Integer grossPay) {
        this.grossPay = grossPay;
    }

    public List<CollectionInfo> getCollectionInfo() {
        return collectionInfo;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getCollectionInfo.
     */
    public void setCollectionInfo(List<CollectionInfo> collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

}
