/*
 * Money exchange order detail response: status_code plus a ResultBean holding channel info and the
 * transaction. Parsing nests result, then channel_info, then request, whose RequestInfo type is
 * declared inside ResultBean but reached through ChannelInfo. No setters exist, so values stay as
 * parsed.
 */
package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetail {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        @SerializedName("channel_info")
        @Expose
        private ChannelInfo channelInfo;

        private ResultBean.TransactionBean transaction;

        public ChannelInfo getChannelInfo() {
            return channelInfo;
        }

        public ResultBean.TransactionBean getTransaction() {
            return transaction;
        }

        /**
         * Declared here but held by ChannelInfo's request field, not by any field of ResultBean.
         */
        public static class RequestInfo {

            /**
             * The amounts are Integer, so a JSON value with a fraction such as 10.5 makes parsing
             * fail instead of being rounded.
             */
            private Integer from_amount;

            private String status;

            private Integer to_amount;

            public Integer getFrom_amount() {
                return from_amount;
            }

            public String getStatus() {
                return status;
            }

            public Integer getTo_amount() {
                return to_amount;
            }
        }

        /**
         * Transaction fields are strings except total_amount, which is a Double and so keeps
         * fractions.
         */
        public static class TransactionBean {

            private String collection_addr;

            private String collection_store_name;

            private String confirm_collection_mode;

            private String confirm_payment_code;

            private String created_at;

            private String from_country_currency_code;

            private String remark;

            private String selling_price;

            private String to_country_currency_code;

            /**
             * A Double keeps fractional totals, but binary floating point does not hold every
             * decimal exactly: 0.1 + 0.2 gives 0.30000000000000004.
             */
            private Double total_amount;

            private String transactionID;

            public String getCollection_addr() {
                return collection_addr;
            }

            public String getCollection_store_name() {
                return collection_store_name;
            }

            public String getConfirm_collection_mode() {
                return confirm_collection_mode;
            }

            public String getConfirm_payment_code() {
                return confirm_payment_code;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getFrom_country_currency_code() {
                return from_country_currency_code;
            }

            public String getRemark() {
                return remark;
            }

            public String getSelling_price() {
                return selling_price;
            }

            public String getTo_country_currency_code() {
                return to_country_currency_code;
            }

            public Double getTotal_amount() {
                return total_amount;
            }

            public String getTransactionID() {
                return transactionID;
            }
        }
    }
}
