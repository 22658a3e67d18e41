package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CollectionRemittance implements Serializable {

    @SerializedName("result")
    @Expose
    private List<Result> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public List<Result> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class Result implements Serializable {

        @SerializedName("country_currency_code")
        @Expose
        private String country_currency_code;

        @SerializedName("transactionID")
        @Expose
        private String transactionID;

        @SerializedName("transaction_amount")
        @Expose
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
