/*
 * Models a list of statement entries, each pairing payments that hold only creation timestamps
 * with one Transaction; StatementGroup reuses the entry type.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import java.util.List;

public class Statement {

    private List<StatementResultBean> result;

    private Integer status_code;

    public List<StatementResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    /**
     * Either part may be null; payment is a list and transaction a single object.
     */
    public static class StatementResultBean {

        private List<Payment> payment;

        private Transaction transaction;

        public List<Payment> getPayment() {
            return payment;
        }

        public Transaction getTransaction() {
            return transaction;
        }
    }
}
