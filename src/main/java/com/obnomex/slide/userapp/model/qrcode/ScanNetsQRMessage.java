/*
 * Holds QR payment fields that Gson reads from upper-case JSON keys matching the field names
 * exactly (QR_CODE, COLLECTION_MODE, AMOUNT, COUNTRY_CURRENCY_CODE, MERCHANT_NAME and HOST_TID)
 * plus a lower-case "message" key. Every value, the amount included, is kept as a String.
 */
package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public  class ScanNetsQRMessage {

    /**
     * Key matching is case-sensitive, so "qr_code" in a payload would leave this field null.
     */
    @SerializedName("QR_CODE")
    @Expose
    private String QR_CODE;
    @SerializedName("COLLECTION_MODE")
    @Expose
    private String COLLECTION_MODE;
    /**
     * Stored as a string. Gson still accepts a JSON number such as 12.5 here and keeps its text,
     * so callers parse it before doing arithmetic.
     */
    @SerializedName("AMOUNT")
    @Expose
    private String AMOUNT;
    @SerializedName("COUNTRY_CURRENCY_CODE")
    @Expose
    private String COUNTRY_CURRENCY_CODE;
    @SerializedName("MERCHANT_NAME")
    @Expose
    private String MERCHANT_NAME;
    @SerializedName("HOST_TID")
    @Expose
    private String HOST_TID;
    @SerializedName("message")
    @Expose
    private String message;

    public String getQR_CODE() {
        return QR_CODE;
    }

    public void setQR_CODE(String QR_CODE) {
        this.QR_CODE = QR_CODE;
    }

    public String getCOLLECTION_MODE() {
        return COLLECTION_MODE;
    }

    public void setCOLLECTION_MODE(String COLLECTION_MODE) {
        this.COLLECTION_MODE = COLLECTION_MODE;
    }

    public String getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(String AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getCOUNTRY_CURRENCY_CODE() {
        return COUNTRY_CURRENCY_CODE;
    }

    public void setCOUNTRY_CURRENCY_CODE(String COUNTRY_CURRENCY_CODE) {
        this.COUNTRY_CURRENCY_CODE = COUNTRY_CURRENCY_CODE;
    }

    public String getMERCHANT_NAME() {
        return MERCHANT_NAME;
    }

    public void setMERCHANT_NAME(String MERCHANT_NAME) {
        this.MERCHANT_NAME = MERCHANT_NAME;
    }

    public String getHOST_TID() {
        return HOST_TID;
    }

    public void setHOST_TID(String HOST_TID) {
        this.HOST_TID = HOST_TID;
    }

}
