/*
 * Service fee response whose result is the same moneyexchange Result used by RequestionModel.
 * ServiceFeeBean and its MoneyExchangeBean declare no fields; they only enclose FeeBean and
 * PaymentModeBean, which Result's lists use.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

public class ServiceFee {

    private Result result;

    private Integer status_code;

    public Result getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ServiceFeeBean {


        public static class MoneyExchangeBean {


            /**
             * Referenced as ServiceFee.ServiceFeeBean.MoneyExchangeBean.FeeBean, so renaming any
             * enclosing class changes that path.
             */
            public static class FeeBean {

                private String transaction_fee;

                public String getTransaction_fee() {
                    return transaction_fee;
                }
            }

            public static class PaymentModeBean {

                private String payment_code;

                public String getPayment_code() {
                    return payment_code;
                }
            }
        }
    }
}
