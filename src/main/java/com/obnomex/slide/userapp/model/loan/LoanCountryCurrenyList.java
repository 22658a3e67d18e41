/*
 * Lists available country-currency pairs: each ResultBean gives a code, a currency code and nested
 * country info with a name and flag image URL, alongside a top-level status code.
 */
package com.obnomex.slide.userapp.model.loan;

import java.util.List;

public class LoanCountryCurrenyList {

    /**
     * Null rather than empty when the response lacks result.
     */
    private List<ResultBean> result;

    private Integer status_code;

    public List<ResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class CountryInfoBean {

        private String flag_image_url;

        private String name;

        public String getFlag_image_url() {
            return flag_image_url;
        }

        public String getName() {
            return name;
        }
    }

    public static class ResultBean {

        private String code;

        /**
         * Nested object that is null when the entry has no country_info key.
         */
        private CountryInfoBean country_info;

        private String currency_code;

        public String getCode() {
            return code;
        }

        public CountryInfoBean getCountry_info() {
            return country_info;
        }

        public String getCurrency_code() {
            return currency_code;
        }
    }
}
