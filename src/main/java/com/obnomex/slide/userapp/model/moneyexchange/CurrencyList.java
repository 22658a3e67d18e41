package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrencyList {

    @SerializedName("result")
    @Expose
    private List<CurrencyListBean> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public List<CurrencyListBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class CurrencyListBean {

        @SerializedName("created_at")
        @Expose
        private String created_at;

        @SerializedName("from_country_currency_code")
        @Expose
        private String from_country_currency_code;

        @SerializedName("from_currency_code")
        @Expose
        private String from_currency_code;

        @SerializedName("from_currency_denominator")
        @Expose
        private String from_currency_denominator;

        @SerializedName("id")
        @Expose
        private String id;

        @SerializedName("max_amount")
        @Expose
        private String max_amount;

        @SerializedName("min_amount")
        @Expose
        private String min_amount;

        @SerializedName("selling_price")
        @Expose
        private String selling_price;

        @SerializedName("to_country_currency_code")
        @Expose
        private String to_country_currency_code;

        @SerializedName("to_currency_code")
        @Expose
        private String to_currency_code;

        @SerializedName("to_currency_denominator")
        @Expose
        private String to_currency_denominator;

        @SerializedName("updated_at")
        @Expose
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
