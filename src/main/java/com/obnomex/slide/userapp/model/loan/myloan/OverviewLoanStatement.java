package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OverviewLoanStatement {

    @SerializedName("country_currency_code")
    @Expose
    private String country_currency_code;

    @SerializedName("due_date")
    @Expose
    private String due_date;

    @SerializedName("loan_statement_items")
    @Expose
    private List<LoanStatementItemsBean> loan_statement_items;

    @SerializedName("total_amount")
    @Expose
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

        @SerializedName("amount")
        @Expose
        private Integer amount;

        @SerializedName("description")
        @Expose
        private String description;

        public Integer getAmount() {
            return amount;
        }

        public String getDescription() {
            return description;
        }
    }
}
