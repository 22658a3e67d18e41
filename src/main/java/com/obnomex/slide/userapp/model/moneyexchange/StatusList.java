/*
 * Transaction status list response: result is an ArrayList of StatusBean rows, each with a
 * transaction id, a status, an amount and dates, plus status_code and a total. result and year
 * have setters, so a caller can replace the rows or tag the list with a year after parsing.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

import java.util.ArrayList;
import java.util.List;

public class StatusList {

    /**
     * Declared as ArrayList rather than List, so the parsed value is an ArrayList and setResult
     * accepts only an ArrayList.
     */
    private ArrayList<StatusBean> result;

    private Integer status_code;

    /**
     * total is a separately parsed number and is not derived from result.size().
     */
    private Integer total;

    private String year;

    public ArrayList<StatusBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<StatusBean> result) {
        this.result = result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public Integer getTotal() {
        return total;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public static class StatusBean {

        private String collection_addr;

        private String created_at;

        private String expired_at;

        private String id;

        private String payment_code;

        private String status;

        /**
         * to_amount is the only numeric field; created_at and expired_at stay strings.
         */
        private Integer to_amount;

        private String to_country_currency_code;

        private String transactionID;

        public String getCollection_addr() {
            return collection_addr;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getExpired_at() {
            return expired_at;
        }

        public String getId() {
            return id;
        }

        public String getPayment_code() {
            return payment_code;
        }

        public String getStatus() {
            return status;
        }

        public Integer getTo_amount() {
            return to_amount;
        }

        public String getTo_country_currency_code() {
            return to_country_currency_code;
        }

        public String getTransactionID() {
            return transactionID;
        }
    }
}
