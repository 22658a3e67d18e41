/*
 * Previews one statement: currency, due date, an Integer total and Integer-valued line items.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import java.util.List;

public class OverviewLoanStatement {

    private String country_currency_code;

    private String due_date;

    private List<LoanStatementItemsBean> loan_statement_items;

    /**
     * Integer, so only whole amounts fit; nothing here ties it to the sum of item amounts.
     */
    private Integer total_amount;

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public String getDue_date() {
        return due_date;
    }

    public List<LoanStatementItemsBean> getLoan_statement_items() {
        return loan_statement_items;
    }

    public Integer getTotal_amount() {
        return total_amount;
    }

    public static class LoanStatementItemsBean {

        /**
         * Boxed Integer, null when missing, so summing items needs a null check.
         */
        private Integer amount;

        private String description;

        public Integer getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }
    }
}
