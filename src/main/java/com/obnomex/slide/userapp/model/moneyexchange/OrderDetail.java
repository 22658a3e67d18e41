package com.obnomex.slide.userapp.model.moneyexchange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDetail {

    @SerializedName("result")
    @Expose
    private ResultBean result;

    @SerializedName("status_code")
    @Expose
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

        @SerializedName("transaction")
        @Expose
        private ResultBean.TransactionBean transaction;

        public ChannelInfo getChannelInfo() {
            return channelInfo;
        }

        public ResultBean.TransactionBean getTransaction() {
            return transaction;
        }

        public static class RequestInfo {

            @SerializedName("from_amount")
            @Expose
            private Integer from_amount;

            @SerializedName("status")
            @Expose
            private String status;

            @SerializedName("to_amount")
            @Expose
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

        public static class TransactionBean {

            @SerializedName("collection_addr")
            @Expose
            private String collection_addr;

            @SerializedName("collection_store_name")
            @Expose
            private String collection_store_name;

            @SerializedName("confirm_collection_mode")
            @Expose
            private String confirm_collection_mode;

            @SerializedName("confirm_payment_code")
            @Expose
            private String confirm_payment_code;

            @SerializedName("created_at")
            @Expose
            private String created_at;

            @SerializedName("from_country_currency_code")
            @Expose
            private String from_country_currency_code;

            @SerializedName("remark")
            @Expose
            private String remark;

            @SerializedName("selling_price")
            @Expose
            private String selling_price;

            @SerializedName("to_country_currency_code")
            @Expose
            private String to_country_currency_code;

            @SerializedName("total_amount")
            @Expose
            private Double total_amount;

            @SerializedName("transactionID")
            @Expose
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
