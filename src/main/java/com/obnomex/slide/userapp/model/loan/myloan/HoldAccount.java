package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HoldAccount {

    @SerializedName("result")
    @Expose
    private List<ResultBean> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public List<ResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        @SerializedName("balance")
        @Expose
        private Double balance;

        @SerializedName("country_currency_code")
        @Expose
        private String country_currency_code;

        @SerializedName("holding_account_config")
        @Expose
        private List<HoldAccountConfig> holding_account_config;

        public Double getBalance() {
            return balance;
        }

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public List<HoldAccountConfig> getHolding_account_config() {
            return holding_account_config;
        }
    }
}
