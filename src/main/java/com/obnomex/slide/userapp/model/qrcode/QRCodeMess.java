/*
 * Plain holder for accountId, name, HOST_TID, ACTION, COLLECTION_MODE, AMOUNT,
 * COUNTRY_CURRENCY_CODE and MERCHANT_NAME, set and read through its accessors. It has no Gson
 * annotations and is not Serializable, so default Gson would use the field names, upper-case ones
 * included, as keys.
 */
package com.obnomex.slide.userapp.model.qrcode;

public class QRCodeMess {

    private String accountId;
    private String name;
    private String HOST_TID;
    private String ACTION;
    private String COLLECTION_MODE;
    /**
     * A double here, while ScanNetsQRMessage holds AMOUNT as a String, so copying between them
     * needs parsing: "12.50" becomes 12.5, and a blank or non-numeric string makes
     * Double.parseDouble throw NumberFormatException.
     */
    private double AMOUNT;
    private String COUNTRY_CURRENCY_CODE;
    private String MERCHANT_NAME;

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

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getACTION() {
        return ACTION;
    }

    public void setACTION(String ACTION) {
        this.ACTION = ACTION;
    }

    public String getCOLLECTION_MODE() {
        return COLLECTION_MODE;
    }

    public void setCOLLECTION_MODE(String COLLECTION_MODE) {
        this.COLLECTION_MODE = COLLECTION_MODE;
    }

    public double getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(double AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public String getCOUNTRY_CURRENCY_CODE() {
        return COUNTRY_CURRENCY_CODE;
    }

    public void setCOUNTRY_CURRENCY_CODE(String COUNTRY_CURRENCY_CODE) {
        this.COUNTRY_CURRENCY_CODE = COUNTRY_CURRENCY_CODE;
    }
}
