package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanReceipt {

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

        @SerializedName("hoa")
        @Expose
        private Hoa hoa;

        @SerializedName("loan")
        @Expose
        private Loan loan;

        @SerializedName("payment")
        @Expose
        private List<ResultBean.PaymentBean> payment;

        @SerializedName("transaction")
        @Expose
        private ResultBean.TransactionBean transaction;

        @SerializedName("transaction_items")
        @Expose
        private List<ResultBean.TransactionItemsBean> transaction_items;

        public Hoa getHoa() {
            return hoa;
        }

        public Loan getLoan() {
            return loan;
        }

        public List<ResultBean.PaymentBean> getPayment() {
            return payment;
        }

        public ResultBean.TransactionBean getTransaction() {
            return transaction;
        }

        public List<ResultBean.TransactionItemsBean> getTransaction_items() {
            return transaction_items;
        }

        public static class LoanBean {


            public static class LoanBorrower {

                @SerializedName("deposit")
                @Expose
                private String deposit;

                public String getDeposit() {
                    return deposit;
                }
            }
        }

        public static class PaymentBean {

            @SerializedName("amount")
            @Expose
            private String amount;

            @SerializedName("country_currency_code")
            @Expose
            private String country_currency_code;

            @SerializedName("description1")
            @Expose
            private String description1;

            @SerializedName("payment_code")
            @Expose
            private String payment_code;

            @SerializedName("payment_mode_name")
            @Expose
            private String payment_mode_name;

            public String getAmount() {
                return amount;
            }

            public String getCountry_currency_code() {
                return country_currency_code;
            }

            public String getDescription1() {
                return description1;
            }

            public String getPayment_code() {
                return payment_code;
            }

            public String getPayment_mode_name() {
                return payment_mode_name;
            }
        }

        public static class TransactionBean {

            @SerializedName("country_currency_code")
            @Expose
            private String country_currency_code;

            @SerializedName("created_at")
            @Expose
            private String created_at;

            @SerializedName("items")
            @Expose
            private List<ResultBean.TransactionBean.ItemsBean> items;

            @SerializedName("total_amount")
            @Expose
            private Integer total_amount;

            @SerializedName("transactionID")
            @Expose
            private String transactionID;

            @SerializedName("transaction_type_code")
            @Expose
            private String transaction_type_code;

            @SerializedName("transaction_type_desc")
            @Expose
            private String transaction_type_desc;

            public String getCountry_currency_code() {
                return country_currency_code;
            }

            public String getCreated_at() {
                return created_at;
            }

            public List<ResultBean.TransactionBean.ItemsBean> getItems() {
                return items;
            }

            public Integer getTotal_amount() {
                return total_amount;
            }

            public String getTransactionID() {
                return transactionID;
            }

            public String getTransaction_type_code() {
                return transaction_type_code;
            }

            public String getTransaction_type_desc() {
                return transaction_type_desc;
            }

            public static class ItemsBean {

                @SerializedName("description")
                @Expose
                private String description;

                @SerializedName("item_type")
                @Expose
                private String item_type;

                @SerializedName("net_amount")
                @Expose
                private String net_amount;

                public String getDescription() {
                    return description;
                }

                public String getItem_type() {
                    return item_type;
                }

                public String getNet_amount() {
                    return net_amount;
                }
            }
        }

        public static class TransactionItemsBean {

            @SerializedName("description")
            @Expose
            private String description;

            @SerializedName("item_type")
            @Expose
            private String item_type;

            @SerializedName("net_amount")
            @Expose
            private String net_amount;

            public String getDescription() {
                return description;
            }

            public String getItem_type() {
                return item_type;
            }

            public String getNet_amount() {
                return net_amount;
            }
        }
    }
}
