/*
 * Shared body for the payment responses: a list of payment modes, the request's loan id, a token
 * and a transaction id. Field names match the JSON keys directly, including the mixed-case
 * transactionID.
 */
package com.obnomex.slide.userapp.model.loan.payment;

import com.obnomex.slide.userapp.model.loan.payment.ServerFeeList.ResultBean.PaymentModeBean;

import java.util.List;

public class Result {

    /**
     * The element type comes from ServerFeeList.ResultBean, so any change to that nested class
     * changes how these entries parse.
     */
    private List<PaymentModeBean> payment_mode;

    private RequestInfoBean request_info;

    private String token;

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

        private String loan_id;

        public String getLoan_id() {
            return loan_id;
        }
    }

    public static class TransactionInfoBean {

        private String transactionID;

        public String getTransactionID() {
            return transactionID;
        }
    }
}
