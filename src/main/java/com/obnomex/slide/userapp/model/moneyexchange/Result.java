package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {

    @SerializedName("money_exchange")
    @Expose
    private MoneyExchangeBean money_exchange;

    @SerializedName("transaction_info")
    @Expose
    private TransactionInfoBean transaction_info;

    public MoneyExchangeBean getMoney_exchange() {
        return money_exchange;
    }

    public TransactionInfoBean getTransaction_info() {
        return transaction_info;
    }

    public static class MoneyExchangeBean {

        @SerializedName("fee")
        @Expose
        private List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean> fee;

        @SerializedName("payment_mode")
        @Expose
        private List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean> payment_mode;

        public List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean> getFee() {
            return fee;
        }

        public List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean> getPayment_mode() {
            return payment_mode;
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
