/*
 * Reply model for a QR collection remittance: a status code and a list of nested Result rows, each
 * with currency code, transaction ID and amount. Field names match the JSON keys directly, without
 * annotations.
 */
package com.obnomex.slide.userapp.model.qrcode;

import java.io.Serializable;
import java.util.List;

public class CollectionRemittance implements Serializable {

    private List<Result> result;

    private Integer status_code;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class Result implements Serializable {

        private String country_currency_code;

        private String transactionID;

        /**
         * The amount arrives as text, so parse it before doing arithmetic.
         */
        private String transaction_amount;

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public String getTransactionID() {
            return transactionID;
        }

        public String getTransaction_amount() {
            return transaction_amount;
        }
    }
}
