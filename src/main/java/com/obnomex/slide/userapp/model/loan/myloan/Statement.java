package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Statement {

    @SerializedName("result")
    @Expose
    private List<StatementResultBean> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    public List<StatementResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class StatementResultBean {

        @SerializedName("payment")
        @Expose
        private List<Payment> payment;

        @SerializedName("transaction")
        @Expose
        private Transaction transaction;

        public List<Payment> getPayment() {
            return payment;
        }

        public Transaction getTransaction() {
            return transaction;
        }
    }
}
