package com.obnomex.slide.userapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanCountryCurrenyList {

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

    public static class CountryInfoBean {

        @SerializedName("flag_image_url")
        @Expose
        private String flag_image_url;

        @SerializedName("name")
        @Expose
        private String name;

        public String getFlag_image_url() {
            return flag_image_url;
        }

        public String getName() {
            return name;
        }
    }

    public static class ResultBean {

        @SerializedName("code")
        @Expose
        private String code;

        @SerializedName("country_info")
        @Expose
        private CountryInfoBean country_info;

        @SerializedName("currency_code")
        @Expose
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
