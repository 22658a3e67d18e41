/*
 * Holds one record decoded by Gson from JSON, mapping each annotated key to a private field with a
 * plain getter and setter. A key absent from the JSON leaves its field null. Amounts, counts and
 * ids all stay as strings, and four fields are untyped Objects, so nothing is parsed or checked
 * here and callers do their own conversion.
 */
package com.obnomex.slide.userapp.model.billhistory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("id")
    @Expose
    private String id;
    /**
     * Only created_by is mapped and no created_at field exists, so Gson skips a created_at key in
     * the JSON without error.
     */
    @SerializedName("created_by")
    @Expose
    private String createdBy;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("updated_by")
    @Expose
    private String updatedBy;
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    @SerializedName("transactionID")
    @Expose
    private String transactionID;
    /**
     * The key bill_paymentID keeps its mixed casing exactly, and any other spelling would leave
     * this field null.
     */
    @SerializedName("bill_paymentID")
    @Expose
    private String billPaymentID;
    /**
     * inquiry_bill_request_id is Object but confirm_bill_request_id is String, so the numeric id
     * 42 decodes as the Double 42.0 here and as the text "42" in the next field.
     */
    @SerializedName("inquiry_bill_request_id")
    @Expose
    private Object inquiryBillRequestId;
    @SerializedName("confirm_bill_request_id")
    @Expose
    private String confirmBillRequestId;
    @SerializedName("product_id")
    @Expose
    private String productId;
    @SerializedName("user_profile_id")
    @Expose
    private String userProfileId;
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    /**
     * Stored as the literal JSON text, so 25000.00 stays "25000.00" with no floating-point
     * rounding until a caller parses it.
     */
    @SerializedName("payment_amount")
    @Expose
    private String paymentAmount;
    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;
    /**
     * Kept as text, so "3" must be parsed before it can be counted, and Integer.parseInt on the
     * null left by a missing key throws NumberFormatException.
     */
    @SerializedName("number_of_sheets")
    @Expose
    private String numberOfSheets;
    /**
     * Nothing here combines this fee with paymentAmount; any total is computed by the caller after
     * parsing both strings.
     */
    @SerializedName("total_admin_fee")
    @Expose
    private String totalAdminFee;
    @SerializedName("status_id")
    @Expose
    private String statusId;
    /**
     * paidAt is an Object, so a numeric value arrives as a Double and a string as a String, unlike
     * the String-typed updated_at.
     */
    @SerializedName("paid_at")
    @Expose
    private Object paidAt;
    @SerializedName("description")
    @Expose
    private String description;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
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

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getBillPaymentID() {
        return billPaymentID;
    }

    public void setBillPaymentID(String billPaymentID) {
        this.billPaymentID = billPaymentID;
    }

    /**
     * Returns whatever type Gson built for this key, so callers check its runtime type before
     * casting.
     */
    public Object getInquiryBillRequestId() {
        return inquiryBillRequestId;
    }

    public void setInquiryBillRequestId(Object inquiryBillRequestId) {
        this.inquiryBillRequestId = inquiryBillRequestId;
    }

    public String getConfirmBillRequestId() {
        return confirmBillRequestId;
    }

    public void setConfirmBillRequestId(String confirmBillRequestId) {
        this.confirmBillRequestId = confirmBillRequestId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(String paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public void setCountryCurrencyCode(String countryCurrencyCode) {
        this.countryCurrencyCode = countryCurrencyCode;
    }

    public String getNumberOfSheets() {
        return numberOfSheets;
    }

    public void setNumberOfSheets(String numberOfSheets) {
        this.numberOfSheets = numberOfSheets;
    }

    public String getTotalAdminFee() {
        return totalAdminFee;
    }

    public void setTotalAdminFee(String totalAdminFee) {
        this.totalAdminFee = totalAdminFee;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public Object getPaidAt() {
        return paidAt;
    }

    public void setPaidAt(Object paidAt) {
        this.paidAt = paidAt;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Setters only assign and do no validation, so a later Gson serialization writes the values
     * back under their annotated keys exactly as they were set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
