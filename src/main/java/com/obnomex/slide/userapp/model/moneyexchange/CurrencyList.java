/*
 * Currency pair list response: result is a JSON array of CurrencyListBean entries, each describing
 * one from/to currency pairing with its price, limits and timestamps. Every bean field is a String
 * with a getter only, so callers parse numbers and dates themselves.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

import java.util.List;

public class CurrencyList {

    private List<CurrencyListBean> result;

    private Integer status_code;

    public List<CurrencyListBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class CurrencyListBean {

        private String created_at;

        private String from_country_currency_code;

        private String from_currency_code;

        /**
         * The from and to denominators stay as text, like selling_price; any rate arithmetic must
         * parse all three, and a non-numeric value fails at that step.
         */
        private String from_currency_denominator;

        private String id;

        /**
         * min_amount and max_amount are strings too, so comparing them as text misorders values:
         * "500" sorts after "1000".
         */
        private String max_amount;

        private String min_amount;

        private String selling_price;

        private String to_country_currency_code;

        private String to_currency_code;

        private String to_currency_denominator;

        private String updated_at;

        public String getCreated_at() {
            return created_at;
        }

        public String getFrom_country_currency_code() {
            return from_country_currency_code;
        }

        public String getFrom_currency_code() {
            return from_currency_code;
        }

        public String getFrom_currency_denominator() {
            return from_currency_denominator;
        }

        public String getId() {
            return id;
        }

        public String getMax_amount() {
            return max_amount;
        }

        public String getMin_amount() {
            return min_amount;
        }

        public String getSelling_price() {
            return selling_price;
        }

        public String getTo_country_currency_code() {
            return to_country_currency_code;
        }

        public String getTo_currency_code() {
            return to_currency_code;
        }

        public String getTo_currency_denominator() {
            return to_currency_denominator;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
