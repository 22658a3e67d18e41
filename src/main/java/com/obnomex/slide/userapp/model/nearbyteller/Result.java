/*
 * Holds one transaction record: amounts, fee total, currency symbol, payment mode, creation time,
 * address and IDs, all as strings. Receipt and GoogleMapsGeocoding both use this type, so a field
 * added here is mapped in both responses.
 */
package com.obnomex.slide.userapp.model.nearbyteller;

import java.io.Serializable;

public class Result implements Serializable {

    private String amount;

    /**
     * The creation time is kept as raw text with no date parsing, so the caller must know its
     * format.
     */
    private String created_at;

    private String formatted_address;

    private String payment_mode;

    private String symbol;

    private String total_amount;

    private String total_fee;

    private String transactionID;

    private String user_profile_id;

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getFormatted_address() {
        return formatted_address;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getUser_profile_id() {
        return user_profile_id;
    }
}
