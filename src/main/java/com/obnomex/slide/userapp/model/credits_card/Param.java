/*
 * Describes the parameters of a card transaction request as one Gson-mapped object, binding
 * upper-case JSON keys such as MERCHANT_ACC_NO and AMOUNT to camel-case fields. It arrives nested
 * inside PaymentResponse under the key "param". Values are carried as given, and nothing here
 * validates them or computes the signature.
 */
package com.obnomex.slide.userapp.model.credits_card;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Param {

    @SerializedName("MERCHANT_ACC_NO")
    @Expose
    private String merchantAccNo;
    @SerializedName("TRANSACTION_TYPE")
    @Expose
    private String transactionType;
    @SerializedName("MERCHANT_TRANID")
    @Expose
    private String merchantTranId;
    /**
     * AMOUNT is a boxed Double, so it is null when the key is missing or JSON null, and unboxing
     * it to a double without a check throws NullPointerException.
     */
    @SerializedName("AMOUNT")
    @Expose
    private Double amount;
    @SerializedName("TXN_SIGNATURE")
    @Expose
    private String txnSignature;
    @SerializedName("SIGNATURE_METHOD")
    @Expose
    private String signatureMethod;
    @SerializedName("RESPONSE_TYPE")
    @Expose
    private String responseType;
    @SerializedName("RETURN_URL")
    @Expose
    private String returnUrl;
    /**
     * Because this field is typed as Object, Gson fills it with a String, Double, Boolean, list or
     * map depending on the JSON value, so callers must check the runtime type before casting.
     */
    @SerializedName("TXN_DESC")
    @Expose
    private Object txnDesc;
    @SerializedName("CUSTOMER_ID")
    @Expose
    private String customerId;

    /**
     * Accessor names follow the JSON keys rather than the fields. Gson binds the fields, so these
     * method names do not affect serialization.
     */
    public String getMERCHANTACCNO() {
        return merchantAccNo;
    }

    public void setMERCHANTACCNO(String merchantAccNo) {
        this.merchantAccNo = merchantAccNo;
    }

    public String getTRANSACTIONTYPE() {
        return transactionType;
    }

    public void setTRANSACTIONTYPE(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getMERCHANTTRANID() {
        return merchantTranId;
    }

    public void setMERCHANTTRANID(String merchantTranId) {
        this.merchantTranId = merchantTranId;
    }

    public Double getAMOUNT() {
        return amount;
    }

    public void setAMOUNT(Double amount) {
        this.amount = amount;
    }

    public String getTXNSIGNATURE() {
        return txnSignature;
    }

    public void setTXNSIGNATURE(String txnSignature) {
        this.txnSignature = txnSignature;
    }

    public String getSIGNATUREMETHOD() {
        return signatureMethod;
    }

    public void setSIGNATUREMETHOD(String signatureMethod) {
        this.signatureMethod = signatureMethod;
    }

    public String getRESPONSETYPE() {
        return responseType;
    }

    public void setRESPONSETYPE(String responseType) {
        this.responseType = responseType;
    }

    public String getRETURNURL() {
        return returnUrl;
    }

    public void setRETURNURL(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public Object getTXNDESC() {
        return txnDesc;
    }

    public void setTXNDESC(Object txnDesc) {
        this.txnDesc = txnDesc;
    }

    public String getCUSTOMERID() {
        return customerId;
    }

    public void setCUSTOMERID(String customerId) {
        this.customerId = customerId;
    }

}
