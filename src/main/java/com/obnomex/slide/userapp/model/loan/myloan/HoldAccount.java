/*
 * Lists holding-account entries, each with a Double balance, its currency code and a list of
 * module codes from HoldAccountConfig, alongside a boxed status code.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import java.util.List;

public class HoldAccount {

    private List<ResultBean> result;

    private Integer status_code;

    public List<ResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        /**
         * Boxed Double: null when absent, and binary floating point, so totals built from it can
         * carry rounding error.
         */
        private Double balance;

        private String country_currency_code;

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
