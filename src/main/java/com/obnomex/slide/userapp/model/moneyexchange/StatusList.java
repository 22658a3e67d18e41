package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StatusList {

    @SerializedName("result")
    @Expose
    private ArrayList<StatusBean> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    @SerializedName("total")
    @Expose
    private Integer total;

    @SerializedName("year")
    @Expose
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

        @SerializedName("collection_addr")
        @Expose
        private String collection_addr;

        @SerializedName("created_at")
        @Expose
        private String created_at;

        @SerializedName("expired_at")
        @Expose
        private String expired_at;

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("payment_code")
        @Expose
        private String payment_code;

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("to_amount")
        @Expose
        private Integer to_amount;

        @SerializedName("to_country_currency_code")
        @Expose
        private String to_country_currency_code;

        @SerializedName("transactionID")
        @Expose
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
