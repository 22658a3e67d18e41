/*
 * Holds the flat set of fields returned for a card transaction, which Gson maps from upper-case
 * JSON keys such as TRANSACTION_ID and RESPONSE_CODE onto camel-case fields. Every value,
 * including both dates and FR_SCORE, is kept as a raw String, so nothing here parses, formats or
 * checks them. The class has no logic beyond getters and setters. Any field whose key is missing
 * from the JSON stays null.
 */
package com.obnomex.slide.userapp.model.credits_card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OCBCResponse {

    @SerializedName("TRANSACTION_ID")
    @Expose
    private String transactionId;
    @SerializedName("TXN_STATUS")
    @Expose
    private String txnStatus;
    /**
     * Both signature values are stored exactly as received, and nothing in this class compares or
     * checks them against the other fields.
     */
    @SerializedName("TXN_SIGNATURE")
    @Expose
    private String txnSignature;
    @SerializedName("TXN_SIGNATURE2")
    @Expose
    private String txnSignature2;
    /**
     * TRAN_DATE and SALES_DATE are separate keys, and each holds a String in whatever format the
     * JSON carried.
     */
    @SerializedName("TRAN_DATE")
    @Expose
    private String tranDate;
    @SerializedName("MERCHANT_TRANID")
    @Expose
    private String merchantTranId;
    @SerializedName("RESPONSE_CODE")
    @Expose
    private String responseCode;
    @SerializedName("RESPONSE_DESC")
    @Expose
    private String responseDesc;
    @SerializedName("CUSTOMER_ID")
    @Expose
    private String customerId;
    @SerializedName("AUTH_ID")
    @Expose
    private String authId;
    @SerializedName("FR_LEVEL")
    @Expose
    private String frLevel;
    @SerializedName("SALES_DATE")
    @Expose
    private String salesDate;
    /**
     * FR_SCORE is a String, so a numeric JSON value arrives as its text (12 becomes "12"), and
     * comparing scores needs explicit parsing.
     */
    @SerializedName("FR_SCORE")
    @Expose
    private String frScore;

    public String getTRANSACTIONID() { return transactionId; }

    public void setTRANSACTIONID(String transactionId) { this.transactionId = transactionId; }

    public String getTXNSTATUS() {
        return txnStatus;
    }

    public void setTXNSTATUS(String txnStatus) {
        this.txnStatus = txnStatus;
    }

    public String getTXNSIGNATURE() {
        return txnSignature;
    }

    public void setTXNSIGNATURE(String txnSignature) {
        this.txnSignature = txnSignature;
    }

    public String getTXNSIGNATURE2() {
        return txnSignature2;
    }

    public void setTXNSIGNATURE2(String txnSignature2) {
        this.txnSignature2 = txnSignature2;
    }

    public String getTRANDATE() {
        return tranDate;
    }

    public void setTRANDATE(String tranDate) {
        this.tranDate = tranDate;
    }

    public String getMERCHANTTRANID() {
        return merchantTranId;
    }

    public void setMERCHANTTRANID(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public String getRESPONSECODE() {
        return responseCode;
    }

    public void setRESPONSECODE(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getRESPONSEDESC() {
        return responseDesc;
    }

    public void setRESPONSEDESC(String responseDesc) {
        this.responseDesc = responseDesc;
    }

    public String getCUSTOMERID() {
        return customerId;
    }

    public void setCUSTOMERID(String customerId) {
        this.customerId = customerId;
    }

    public String getAUTHID() {
        return authId;
    }

    public void setAUTHID(String authId) {
        this.authId = authId;
    }

    public String getFRLEVEL() {
        return frLevel;
    }

    public void setFRLEVEL(String frLevel) {
        this.frLevel = frLevel;
    }

    public String getSALESDATE() {
        return salesDate;
    }

    public void setSALESDATE(String salesDate) {
        this.salesDate = salesDate;
    }

    public String getFRSCORE() {
        return frScore;
    }

    public void setFRSCORE(String frScore) {
        this.frScore = frScore;
    }
}
