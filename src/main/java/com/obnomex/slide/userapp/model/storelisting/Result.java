/*
 * A read-only record of one store listing. Every value is a public String with a matching getter
 * and no setters, conversion or checks, so amounts, prices, hours and flags must be parsed by
 * whoever reads them.
 */
package com.obnomex.slide.userapp.model.storelisting;

public class Result {

    /**
     * The fields are public, so they can be assigned directly despite the getters. A field that is
     * never set stays null, and its getter then returns null.
     */
    public String id;
    public String created_at;
    public String created_by;
    public String channelID;
    public String corporate_service_id;
    public String from_country_currency_code;
    public String from_currency_code;
    public String to_country_currency_code;
    public String to_currency_code;
    /**
     * The denominators, the price and the min and max amounts are text, not numbers. Compared as
     * strings, "100" sorts before "20", so parse them before comparing.
     */
    public String from_currency_denominator;
    public String to_currency_denominator;
    public String selling_price;
    public String status;
    public String min_amount;
    public String max_amount;
    public String expiry_period_hrs;
    public String approval_status;
    public String is_custom;

    public String getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getCorporate_service_id() {
        return corporate_service_id;
    }

    public String getFrom_country_currency_code() {
        return from_country_currency_code;
    }

    public String getFrom_currency_code() {
        return from_currency_code;
    }

    public String getTo_country_currency_code() {
        return to_country_currency_code;
    }

    public String getTo_currency_code() {
        return to_currency_code;
    }

    public String getFrom_currency_denominator() {
        return from_currency_denominator;
    }

    public String getTo_currency_denominator() {
        return to_currency_denominator;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public String getMin_amount() {
        return min_amount;
    }

    public String getMax_amount() {
        return max_amount;
    }

    public String getExpiry_period_hrs() {
        return expiry_period_hrs;
    }

    public String getApproval_status() {
        return approval_status;
    }

    public String getStatus() {
        return status;
    }

    public String getIs_custom() {
        return is_custom;
    }
}
