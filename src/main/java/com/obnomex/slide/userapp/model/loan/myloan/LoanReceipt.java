/*
 * Models a receipt response. ResultBean joins Hoa and Loan, both of which can carry a Request,
 * with payment lines, one TransactionBean and a separate transaction item list.
 * TransactionBean.ItemsBean and TransactionItemsBean share field names but are distinct types, so
 * one cannot stand in for the other. The nested LoanBean declares no fields, and Loan refers to
 * its LoanBorrower, which holds a deposit string.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import java.util.List;

public class LoanReceipt {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        /**
         * A Request is reachable both here through hoa and through loan; the two are separate
         * objects and may differ.
         */
        private Hoa hoa;

        private Loan loan;

        /**
         * Payment lines, each with amount text, currency code, description, payment code and mode
         * name; null when absent.
         */
        private List<ResultBean.PaymentBean> payment;

        private ResultBean.TransactionBean transaction;

        /**
         * Separate from transaction.items; both lists exist and neither is derived from the other
         * here.
         */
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

        /**
         * Declares no fields of its own; it only namespaces LoanBorrower.
         */
        public static class LoanBean {


            public static class LoanBorrower {

                private String deposit;

                public String getDeposit() {
                    return deposit;
                }
            }
        }

        public static class PaymentBean {

            private String amount;

            private String country_currency_code;

            /**
             * The field name ends in 1, so under default naming its JSON key is description1.
             */
            private String description1;

            private String payment_code;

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

            private String country_currency_code;

            private String created_at;

            private List<ResultBean.TransactionBean.ItemsBean> items;

            /**
             * Boxed Double while item amounts are Strings, so reconciling the total with its items
             * needs parsing on one side.
             */
            private Double total_amount;

            /**
             * Mixed-case name; under default Gson naming the key must be transactionID exactly.
             */
            private String transactionID;

            private String transaction_type_code;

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

            public Double getTotal_amount() {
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

            /**
             * Same fields as TransactionItemsBean, but a separate nested type.
             */
            public static class ItemsBean {

                private String description;

                private String item_type;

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

            private String description;

            private String item_type;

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
