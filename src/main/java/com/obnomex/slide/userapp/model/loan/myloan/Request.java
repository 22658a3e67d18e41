/*
 * Holds display rate, payment info and target amount as strings; Hoa and Loan each carry one, and
 * numeric use needs parsing.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class Request {

    private String display_rate;

    private String payment_info;

    private String to_amount;

    public String getDisplay_rate() {
        return display_rate;
    }

    public String getPayment_info() {
        return payment_info;
    }

    public String getTo_amount() {
        return to_amount;
    }
}
