package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanTermDetail {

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

    public static class LoanCategoryBean {

        @SerializedName("interest_rate_monthly")
        @Expose
        private String interest_rate_monthly;

        @SerializedName("loan_frequency")
        @Expose
        private LoanFrequencyBean loan_frequency;

        public String getInterest_rate_monthly() {
            return interest_rate_monthly;
        }

        public LoanFrequencyBean getLoan_frequency() {
            return loan_frequency;
        }
    }

    public static class LoanFrequencyBean {

        @SerializedName("value")
        @Expose
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class ResultBean {

        @SerializedName("holding_account_option")
        @Expose
        private List<ResultBean.HoldingAccountOptionBean> holding_account_option;

        @SerializedName("loan")
        @Expose
        private ItemLoanTermInfo loan;

        @SerializedName("loan_category")
        @Expose
        private LoanCategoryBean loan_category;

        @SerializedName("overview_loan_statement")
        @Expose
        private List<OverviewLoanStatement> overview_loan_statement;

        public List<ResultBean.HoldingAccountOptionBean> getHolding_account_option() {
            return holding_account_option;
        }

        public ItemLoanTermInfo getLoan() {
            return loan;
        }

        public LoanCategoryBean getLoan_category() {
            return loan_category;
        }

        public List<OverviewLoanStatement> getOverview_loan_statement() {
            return overview_loan_statement;
        }

        public static class HoldingAccountOptionBean {

            @SerializedName("is_supported")
            @Expose
            private String is_supported;

            @SerializedName("module_code")
            @Expose
            private String module_code;

            public String getIs_supported() {
                return is_supported;
            }

            public String getModule_code() {
                return module_code;
            }
        }
    }
}
