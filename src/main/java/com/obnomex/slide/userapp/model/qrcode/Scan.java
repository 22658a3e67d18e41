package com.obnomex.slide.userapp.model.qrcode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Scan implements Serializable {

    @SerializedName("result")
    @Expose
    private Result result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class Result implements Serializable {

        @SerializedName("last")
        @Expose
        private Integer last;

        @SerializedName("qr")
        @Expose
        private Qr qr;

        public Integer getLast() {
            return last;
        }

        public Qr getQr() {
            return qr;
        }
    }
}
