/*
 * Reply model listing payment modes for QR payments: a String status code and a list of Result
 * entries. Each entry carries an id plus separate cash-in and cash-out mode lists, whose element
 * types come from the remittance CashInCashOutPaymentMode model.
 */
package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashInPaymentMode;
import com.obnomex.slide.userapp.model.remittance.CashInCashOutPaymentMode.CashOutPaymentMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QRCodePaymentMode implements Serializable {

    private List<Result> result;

    /**
     * Read as a String, so compare it with equals rather than as a number.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;

    public List<Result> getResult() {
        return result;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public static class Result implements Serializable {

        /**
         * Declared as ArrayList rather than List, so Gson builds an ArrayList directly for this
         * JSON array.
         */
        @SerializedName("cash_in_payment_mode")
        @Expose
        private ArrayList<CashInPaymentMode> cashInPaymentMode;

        @SerializedName("cash_out_payment_mode")
        @Expose
        private ArrayList<CashOutPaymentMode> cashOutPaymentMode;

        private String id;

        public ArrayList<CashInPaymentMode> getCashInPaymentMode() {
            return cashInPaymentMode;
        }

        public ArrayList<CashOutPaymentMode> getCashOutPaymentMode() {
            return cashOutPaymentMode;
        }

        public String getId() {
            return id;
        }
    }
}
