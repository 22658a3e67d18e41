package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceFee {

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

    public static class ServiceFeeBean {


        public static class MoneyExchangeBean {


            public static class FeeBean {

                @SerializedName("transaction_fee")
                @Expose
                private String transaction_fee;

                public String getTransaction_fee() {
                    return transaction_fee;
                }
            }

            public static class PaymentModeBean {

                @SerializedName("payment_code")
                @Expose
                private String payment_code;

                public String getPayment_code() {
                    return payment_code;
                }
            }
        }
    }
}
