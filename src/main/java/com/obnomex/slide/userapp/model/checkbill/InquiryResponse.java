/*
 * Holds the inquiry details returned for a bill check: customer id and name, bill charge, number
 * of sheets and a screen format, each bound to its snake_case key. All values stay strings, so
 * counts and charges must be parsed by the caller.
 */
package com.obnomex.slide.userapp.model.checkbill;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InquiryResponse {

    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("charge_of_bill")
    @Expose
    private String chargeOfBill;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("number_of_sheets")
    @Expose
    private String numberOfSheets;

    public String getScreenFormat() {
        return screenFormat;
    }

    public void setScreenFormat(String screenFormat) {
        this.screenFormat = screenFormat;
    }

    /**
     * Declared below its accessors, but Gson binds by field, so its position in the class does not
     * change how screen_format is read.
     */
    @SerializedName("screen_format")
    @Expose
    private String screenFormat;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getChargeOfBill() {
        return chargeOfBill;
    }

    public void setChargeOfBill(String chargeOfBill) {
        this.chargeOfBill = chargeOfBill;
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

}
