/*
 * Exchange-rate response: status_code plus a ResultBean holding display_rate as a Double, which is
 * null when that key is absent.
 */
package com.obnomex.slide.userapp.model.loan.payment;

public class ExchangeRate {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        private Double display_rate;

        public Double getDisplay_rate() {
            return display_rate;
        }
    }
}
