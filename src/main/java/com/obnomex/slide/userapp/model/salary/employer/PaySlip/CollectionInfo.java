/*
 * Describes one collection record of a payslip, mapped from JSON by Gson through the
 * @SerializedName keys; only amount and payment mode are typed as String, and the other four
 * fields are left as Object.
 */
package com.obnomex.slide.userapp.model.salary.employer.PaySlip;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionInfo {

    /**
     * Object fields take whatever JSON type arrives: Gson gives a String, a Double for any number,
     * a Map, a List or null, so a numeric id of 12 comes back as 12.0 rather than 12.
     */
    @SerializedName("collection_request_id")
    @Expose
    private Object collectionRequestId;
    @SerializedName("collection_info")
    @Expose
    private Object collectionInfo;
    @SerializedName("collected_at")
    @Expose
    private Object collectedAt;
    /**
     * The amount is text; parse it, for example with new BigDecimal(amount), before doing sums.
     */
    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("payment_mode")
    @Expose
    private String paymentMode;
    @SerializedName("out_transaction_id")
    @Expose
    private Object outTransactionId;

    public Object getOutTransactionId() {
        return outTransactionId;
    }

    public void setOutTransactionId(Object outTransactionId) {
        this.outTransactionId = outTransactionId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Object getCollectedAt() {
        return collectedAt;
    }

    public void setCollectedAt(Object collectedAt) {
        this.collectedAt = collectedAt;
    }

    public Object getCollectionRequestId() {
        return collectionRequestId;
    }

    public void setCollectionRequestId(Object collectionRequestId) {
        this.collectionRequestId = collectionRequestId;
    }

    public Object getCollectionInfo() {
        return collectionInfo;
    }

    public void setCollectionInfo(Object collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}
