/*
 * Describes one loan statement for the return-amount view: currency code, due repayment, itemised
 * lines and total to pay, each mapped from a snake_case JSON key.
 */
package com.obnomex.slide.userapp.model.investor.return_amount;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanStatement {

    @SerializedName("country_currency_code")
    @Expose
    private String countryCurrencyCode;

    @SerializedName("due_repayment")
    @Expose
    private String dueRepayment;

    /**
     * Null, not empty, when the key is absent, so check before iterating.
     */
    @SerializedName("loan_statement_items")
    @Expose
    private List<LoanStatementItem> loanStatementItems;

    /**
     * Monetary values here are strings, and this class does not sum them from the items.
     */
    @SerializedName("total_amount_to_pay")
    @Expose
    private String totalAmountToPay;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getDueRepayment() {
        return dueRepayment;
    }

    public List<LoanStatementItem> getLoanStatementItems() {
        return loanStatementItems;
    }

    public String getTotalAmountToPay() {
        return totalAmountToPay;
    }
}
