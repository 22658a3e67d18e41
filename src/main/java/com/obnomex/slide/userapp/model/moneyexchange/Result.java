/*
 * Body of a money exchange request: a MoneyExchangeBean with fee and payment mode lists, plus a
 * transaction id. Its list element types are the beans nested deep inside ServiceFee, and
 * ServiceFee's own result is this class, so both responses parse those entries the same way.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

import java.util.List;

public class Result {

    private MoneyExchangeBean money_exchange;

    private TransactionInfoBean transaction_info;

    public MoneyExchangeBean getMoney_exchange() {
        return money_exchange;
    }

    public TransactionInfoBean getTransaction_info() {
        return transaction_info;
    }

    public static class MoneyExchangeBean {

        /**
         * Each FeeBean holds transaction_fee as a string, so summing fees means parsing each one
         * first.
         */
        private List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean> fee;

        private List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean> payment_mode;

        public List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean> getFee() {
            return fee;
        }

        public List<ServiceFee.ServiceFeeBean.MoneyExchangeBean.PaymentModeBean> getPayment_mode() {
            return payment_mode;
        }
    }

    public static class TransactionInfoBean {

        private String transactionID;

        public String getTransactionID() {
            return transactionID;
        }
    }
}
