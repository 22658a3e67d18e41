/*
 * Describes one repayment-schedule statement: currency code, due repayment, a current marker,
 * itemised lines, and the total amount and amount paid, all mapped from snake_case JSON keys.
 */
package com.obnomex.slide.userapp.model.investor.return_schedule;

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
     * Integer rather than Boolean, so the JSON carries a number here; null-check it before
     * comparing or unboxing.
     */
    @SerializedName("is_current")
    @Expose
    private Integer isCurrent;

    @SerializedName("loan_statement_items")
    @Expose
    private List<LoanStatementItem> loanStatementItems;

    @SerializedName("total_amount")
    @Expose
    private String totalAmount;

    /**
     * Both totals are text, so comparing or subtracting them needs parsing first.
     */
    @SerializedName("total_paid")
    @Expose
    private String totalPaid;

    public String getCountryCurrencyCode() {
        return countryCurrencyCode;
    }

    public String getDueRepayment() {
        return dueRepayment;
    }

    public Integer getIsCurrent() {
        return isCurrent;
    }

    public List<LoanStatementItem> getLoanStatementItems() {
        return loanStatementItems;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }
}
