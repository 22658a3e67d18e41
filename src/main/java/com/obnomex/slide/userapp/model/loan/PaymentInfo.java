/*
 * Plain mutable holder for a payment's figures and codes, with no annotations or logic; every
 * value, amounts and the display rate included, is a String, so arithmetic needs parsing first and
 * each field stays null until its setter runs.
 */
package com.obnomex.slide.userapp.model.loan;

public class PaymentInfo {

    /**
     * to_amount, collection_amount and amount are three separate fields; nothing here relates them
     * or applies display_rate to any of them.
     */
    private String to_amount;
    private String display_rate;
    private String collection_amount;
    private String amount;
    private String country_currency_code;
    private String payment_code;


    public String getTo_amount() {
        return to_amount;
    }

    public void setTo_amount(String to_amount) {
        this.to_amount = to_amount;
    }

    public String getDisplay_rate() {
        return display_rate;
    }

    public void setDisplay_rate(String display_rate) {
        this.display_rate = display_rate;
    }

    public String getCollection_amount() {
        return collection_amount;
    }

    public void setCollection_amount(String collection_amount) {
        this.collection_amount = collection_amount;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public void setCountry_currency_code(String country_currency_code) {
        this.country_currency_code = country_currency_code;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

}
