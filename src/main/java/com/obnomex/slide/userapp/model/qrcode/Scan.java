/*
 * Reply model for a QR scan check: an Integer status code and a Result holding last and the Qr
 * record it refers to.
 */
package com.obnomex.slide.userapp.model.qrcode;

import java.io.Serializable;

public class Scan implements Serializable {

    private Result result;

    private Integer status_code;

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class Result implements Serializable {

        /**
         * Boxed Integer, so it stays null when the key is missing.
         */
        private Integer last;

        private Qr qr;

        public Integer getLast() {
            return last;
        }

        public Qr getQr() {
            return qr;
        }
    }
}
