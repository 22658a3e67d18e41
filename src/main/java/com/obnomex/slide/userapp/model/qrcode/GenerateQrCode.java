/*
 * Carries a status code, a message and a nested ResultBean holding a qr string, plus a currency
 * code and an amount kept both as text and as a double. No field has a Gson annotation, so default
 * Gson uses the field names as JSON keys, and a Gson set to require @Expose skips them all.
 */
package com.obnomex.slide.userapp.model.qrcode;

import java.io.Serializable;

public class GenerateQrCode implements Serializable {

    private String currency_code;
    /**
     * tvAmount and amout are set independently, and writing one leaves the other unchanged.
     */
    private String tvAmount;
    /**
     * Primitive fields default to 0 and 0.0 when never set or absent from the JSON, so a missing
     * status_code can't be told from a real 0.
     */
    private int status_code;
    private ResultBean result;
    private String message;
    private double amout;

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getTvAmount() {
        return tvAmount;
    }

    public void setTvAmount(String tvAmount) {
        this.tvAmount = tvAmount;
    }

    public double getAmout() {
        return amout;
    }

    public void setAmout(double amout) {
        this.amout = amout;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested and Serializable itself, so the enclosing object can still be serialized while
     * result is non-null.
     */
    public static class ResultBean  implements Serializable {

        private String qr;

        public String getQr() {
            return qr;
        }

        public void setQr(String qr) {
            this.qr = qr;
        }
    }

}
