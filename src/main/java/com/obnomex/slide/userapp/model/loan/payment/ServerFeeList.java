/*
 * Models a server response that carries fee settings: an int status code, a message, and a
 * ResultBean grouping three fee blocks for withdrawal, repayment and receiving a withdrawal. Each
 * block has the same shape, three fee strings plus a list of PaymentModeBean entries, so code that
 * reads one block can read the others the same way. No field carries a serialization annotation. A
 * reflection-based mapper such as Gson would therefore bind JSON keys to the field names exactly
 * as written, snake_case and capitals included.
 */
package com.obnomex.slide.userapp.model.loan.payment;

import java.util.List;

public class ServerFeeList {

    /**
     * Because this is an int primitive, a response without status_code yields 0, not null. Nothing
     * here checks this value before result is read.
     */
    private int status_code;
    /**
     * This is null when the response has no result object, and callers must handle that before
     * reaching any fee block.
     */
    private ResultBean result;
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds one fee block per flow. A block whose key is absent stays null, independently of the
     * other two.
     */
    public static class ResultBean {

        /**
         * These field names start with a capital letter, so under field-name binding the JSON keys
         * must be Withdrawal, Repayment and ReceiveWithdrawal with that exact case.
         */
        private WithdrawalBean Withdrawal;
        private RepaymentBean Repayment;
        private ReceiveWithdrawalBean ReceiveWithdrawal;

        public WithdrawalBean getWithdrawal() {
            return Withdrawal;
        }

        public void setWithdrawal(WithdrawalBean Withdrawal) {
            this.Withdrawal = Withdrawal;
        }

        public RepaymentBean getRepayment() {
            return Repayment;
        }

        public void setRepayment(RepaymentBean Repayment) {
            this.Repayment = Repayment;
        }

        public ReceiveWithdrawalBean getReceiveWithdrawal() {
            return ReceiveWithdrawal;
        }

        public void setReceiveWithdrawal(ReceiveWithdrawalBean ReceiveWithdrawal) {
            this.ReceiveWithdrawal = ReceiveWithdrawal;
        }

        /**
         * One payment option inside a fee block. All three blocks use this same type, so a change
         * to it affects every flow.
         */
        public static class PaymentModeBean {

            private String corporate_service_id;
            /**
             * direction, payment_code and role_id are free strings, and nothing here limits them
             * to a fixed set of values.
             */
            private String direction;
            private String payment_code;
            /**
             * Because this is a boolean primitive, an absent is_default key reads as false. Its
             * getter is named isIs_default by applying the boolean is-prefix to this field name.
             */
            private boolean is_default;
            private String role_id;

            public String getCorporate_service_id() {
                return corporate_service_id;
            }

            public void setCorporate_service_id(String corporate_service_id) {
                this.corporate_service_id = corporate_service_id;
            }

            public String getDirection() {
                return direction;
            }

            public void setDirection(String direction) {
                this.direction = direction;
            }

            public String getPayment_code() {
                return payment_code;
            }

            public void setPayment_code(String payment_code) {
                this.payment_code = payment_code;
            }

            public boolean isIs_default() {
                return is_default;
            }

            public void setIs_default(boolean is_default) {
                this.is_default = is_default;
            }

            public String getRole_id() {
                return role_id;
            }

            public void setRole_id(String role_id) {
                this.role_id = role_id;
            }
        }

        /**
         * This has the same members as RepaymentBean and ReceiveWithdrawalBean. The three are
         * separate types, so a new field must be added to each block that needs it.
         */
        public static class WithdrawalBean {

            /**
             * The fee values are Strings, so callers must parse them before doing arithmetic. A
             * null check comes first, because an absent key leaves the field null.
             */
            private String fee;
            private String total_service_fee;
            private String total_service_fee_percentage;
            /**
             * This is null rather than empty when payment_mode is missing from the block.
             */
            private List<PaymentModeBean> payment_mode;

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getTotal_service_fee() {
                return total_service_fee;
            }

            public void setTotal_service_fee(String total_service_fee) {
                this.total_service_fee = total_service_fee;
            }

            public String getTotal_service_fee_percentage() {
                return total_service_fee_percentage;
            }

            public void setTotal_service_fee_percentage(String total_service_fee_percentage) {
                this.total_service_fee_percentage = total_service_fee_percentage;
            }

            public List<PaymentModeBean> getPayment_mode() {
                return payment_mode;
            }

            public void setPayment_mode(List<PaymentModeBean> payment_mode) {
                this.payment_mode = payment_mode;
            }
        }

        /**
         * Fee block for the repayment flow. It has the same field layout as WithdrawalBean, with
         * the same null-when-absent behaviour for each field.
         */
        public static class RepaymentBean {

            private String fee;
            private String total_service_fee;
            private String total_service_fee_percentage;
            private List<PaymentModeBean> payment_mode;

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getTotal_service_fee() {
                return total_service_fee;
            }

            public void setTotal_service_fee(String total_service_fee) {
                this.total_service_fee = total_service_fee;
            }

            public String getTotal_service_fee_percentage() {
                return total_service_fee_percentage;
            }

            public void setTotal_service_fee_percentage(String total_service_fee_percentage) {
                this.total_service_fee_percentage = total_service_fee_percentage;
            }

            public List<PaymentModeBean> getPayment_mode() {
                return payment_mode;
            }

            public void setPayment_mode(List<PaymentModeBean> payment_mode) {
                this.payment_mode = payment_mode;
            }
        }

        /**
         * Fee block for receiving a withdrawal. It has the same layout as the other two blocks and
         * is bound under the ReceiveWithdrawal key.
         */
        public static class ReceiveWithdrawalBean {

            private String fee;
            private String total_service_fee;
            private String total_service_fee_percentage;
            private List<PaymentModeBean> payment_mode;

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getTotal_service_fee() {
                return total_service_fee;
            }

            public void setTotal_service_fee(String total_service_fee) {
                this.total_service_fee = total_service_fee;
            }

            public String getTotal_service_fee_percentage() {
                return total_service_fee_percentage;
            }

            public void setTotal_service_fee_percentage(String total_service_fee_percentage) {
                this.total_service_fee_percentage = total_service_fee_percentage;
            }

            public List<PaymentModeBean> getPayment_mode() {
                return payment_mode;
            }

            public void setPayment_mode(List<PaymentModeBean> payment_mode) {
                this.payment_mode = payment_mode;
            }
        }
    }
}
