/*
 * Models the loan organizer profile response. The top-level class holds a ResultBean and an
 * Integer status code; ResultBean gathers the organizer's alias, corporate info from
 * CorporateInfoBean, currency code, mission, story, profitability, collaboration reason and a
 * Status with its display name. Two nested beans carry the rest: a list of attribute code-value
 * pairs and one set of performance metrics. Field names are snake_case, so under default naming
 * they double as the JSON keys.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

import com.obnomex.slide.userapp.model.loan.CorporateInfoBean;

import java.util.List;

public class AboutLoanOriginster {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        private String alias;

        private CorporateInfoBean corporate_info;

        private String country_currency_code;

        /**
         * Null, not empty, when the key is missing, so iterate only after a null check.
         */
        private List<ResultBean.LoanOrganizerAttributesBean> loan_organizer_attributes;

        private String loan_organizer_mission;

        private String loan_organizer_story;

        private ResultBean.PerformanceMetricsBean performance_metrics;

        /**
         * Text, so any numeric use needs parsing.
         */
        private String profitability;

        private String reason_for_collaboration;

        /**
         * Uses this package's Status, whose getter returns display_name.
         */
        private Status status;

        public String getAlias() {
            return alias;
        }

        public CorporateInfoBean getCorporate_info() {
            return corporate_info;
        }

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public List<ResultBean.LoanOrganizerAttributesBean> getLoan_organizer_attributes() {
            return loan_organizer_attributes;
        }

        public String getLoan_organizer_mission() {
            return loan_organizer_mission;
        }

        public String getLoan_organizer_story() {
            return loan_organizer_story;
        }

        public ResultBean.PerformanceMetricsBean getPerformance_metrics() {
            return performance_metrics;
        }

        public String getProfitability() {
            return profitability;
        }

        public String getReason_for_collaboration() {
            return reason_for_collaboration;
        }

        public Status getStatus() {
            return status;
        }

        public static class LoanOrganizerAttributesBean {

            /**
             * Each entry pairs an attribute_code with its value, both as text.
             */
            private String attribute_code;

            private String value;

            public String getAttribute_code() {
                return attribute_code;
            }

            public String getValue() {
                return value;
            }
        }

        public static class PerformanceMetricsBean {

            /**
             * All metrics except total_loan are strings, so show them as given or parse them
             * first.
             */
            private String avg_cost;

            private String default_rate;

            private String rating;

            private String slide_borrower;

            private String time_on_slide;

            /**
             * The only numeric metric; a boxed Double, so it is null when absent.
             */
            private Double total_loan;

            public String getAvg_cost() {
                return avg_cost;
            }

            public String getDefault_rate() {
                return default_rate;
            }

            public String getRating() {
                return rating;
            }

            public String getSlide_borrower() {
                return slide_borrower;
            }

            public String getTime_on_slide() {
                return time_on_slide;
            }

            public Double getTotal_loan() {
                return total_loan;
            }
        }
    }
}
