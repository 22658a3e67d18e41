/*
 * Maps a JSON reply describing a confirmed bill: the customer id and name, a transaction id, a
 * sheet count, a charge and a receipt format. All of these are strings, and each has a setter so
 * code can change values after Gson fills them. The class does not implement Serializable.
 */
package com.obnomex.slide.userapp.model.confirmbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmResponse {

    @SerializedName(value = "customer_id")
    @Expose
    private String customerId;

    /**
     * The JSON key here is camel-cased "transactionID", while the other keys are snake_case, so
     * this annotation value must match the payload exactly.
     */
    @SerializedName(value = "transactionID")
    @Expose
    private String transactionID;

    @SerializedName(value = "customer_name")
    @Expose
    private String customerName;

    /**
     * This count is a String, so callers parse it when they need a number, and a non-numeric value
     * passes through unchanged.
     */
    @SerializedName(value = "number_of_sheets")
    @Expose
    private String numberOfSheets;

    /**
     * The charge is also a String, so this class does no rounding or currency conversion.
     */
    @SerializedName(value = "charge_of_bill")
    @Expose
    private String chargeOfBill;

    /**
     * Holds whatever string the server sends, and this class imposes no format on it.
     */
    @SerializedName(value = "receipt_format")
    @Expose
    private String receiptFormat;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getNumberOfSheets() {
        return numberOfSheets;
    }

    public void setNumberOfSheets(String numberOfSheets) {
        this.numberOfSheets = numberOfSheets;
    }

    public String getChargeOfBill() {
        return chargeOfBill;
    }

    public void setChargeOfBill(String chargeOfBill) {
        this.chargeOfBill = chargeOfBill;
    }

    public String getReceiptFormat() {
        return receiptFormat;
    }

    public void setReceiptFormat(String receiptFormat) {
        this.receiptFormat = receiptFormat;
    }
}
