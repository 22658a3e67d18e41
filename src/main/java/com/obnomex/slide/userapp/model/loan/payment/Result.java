package com.obnomex.slide.userapp.model.loan.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.loan.payment.ServerFeeList.ResultBean.PaymentModeBean;

import java.util.List;

public class Result {

    @SerializedName("payment_mode")
    @Expose
    private List<PaymentModeBean> payment_mode;

    @SerializedName("request_info")
    @Expose
    private RequestInfoBean request_info;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("transaction_info")
    @Expose
    private TransactionInfoBean transaction_info;

    public List<PaymentModeBean> getPayment_mode() {
        return payment_mode;
    }

    public RequestInfoBean getRequest_info() {
        return request_info;
    }

    public String getToken() {
        return token;
    }

    public TransactionInfoBean getTransaction_info() {
        return transaction_info;
    }

    public static class RequestInfoBean {

        @SerializedName("loan_id")
        @Expose
        private String loan_id;

        public String getLoan_id() {
            return loan_id;
        }
    }

    public static class TransactionInfoBean {

        @SerializedName("transactionID")
        @Expose
        private String transactionID;

        public String getTransactionID() {
            return transactionID;
        }
    }
}
