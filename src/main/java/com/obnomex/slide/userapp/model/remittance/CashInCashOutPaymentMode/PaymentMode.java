/*
 * Reply for cash-in and cash-out payment modes: one Result payload and a status code held as a
 * String, so compare it with equals.
 */
package com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentMode {

    private Result result;

    @SerializedName("status_code")
    @Expose
    private String statusCode;

    public Result getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
