package com.obnomex.slide.userapp.model.loan.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExchangeRate {

    @SerializedName("result")
    @Expose
    private ResultBean result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        @SerializedName("display_rate")
        @Expose
        private Double display_rate;

        public Double getDisplay_rate() {
            return display_rate;
        }
    }
}
