/*
 * Models a loan term detail response whose ResultBean joins holding-account options, an
 * ItemLoanTermInfo of term settings, a loan category with monthly rate and frequency, and a list
 * of OverviewLoanStatement previews. Each option pairs a module code with a support flag string,
 * and module_code also names the field in HoldAccountConfig.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import java.util.List;

public class LoanTermDetail {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class LoanCategoryBean {

        /**
         * Monthly rate as a String, unlike ExchangeRateListing's Integer; parse before use and
         * handle null.
         */
        private String interest_rate_monthly;

        private LoanFrequencyBean loan_frequency;

        public String getInterest_rate_monthly() {
            return interest_rate_monthly;
        }

        public LoanFrequencyBean getLoan_frequency() {
            return loan_frequency;
        }
    }

    public static class LoanFrequencyBean {

        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class ResultBean {

        private List<ResultBean.HoldingAccountOptionBean> holding_account_option;

        private ItemLoanTermInfo loan;

        private LoanCategoryBean loan_category;

        /**
         * Each OverviewLoanStatement gives a due date, currency, an Integer total and line items.
         */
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

            /**
             * Support flag is text, not a Boolean, so tests against it compare strings.
             */
            private String is_supported;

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
