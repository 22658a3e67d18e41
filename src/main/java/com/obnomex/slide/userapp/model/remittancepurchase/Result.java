/*
 * Groups five nested objects that Gson reads from the keys response, remittance, transaction,
 * payment and collection. Any key absent from the JSON leaves its field null, so callers must
 * null-check each getter's result.
 */
package com.obnomex.slide.userapp.model.remittancepurchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    /**
     * Has a getter but no setter, so this field is set only when Gson reads the object.
     */
    @SerializedName("response")
    @Expose
    private NetsPayResponse response;
    @SerializedName("remittance")
    @Expose
    private Remittance remittance;
    @SerializedName("transaction")
    @Expose
    private Transaction transaction;
    @SerializedName("payment")
    @Expose
    private Payment payment;
    /**
     * Collection here resolves to the type in this package, because java.util is not imported.
     */
    @SerializedName("collection")
    @Expose
    private Collection collection;

    public NetsPayResponse getResponse() {
        return response;
    }

    public Remittance getRemittance() {
        return remittance;
    }

    public void setRemittance(Remittance remittance) {
        this.remittance = remittance;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

}
