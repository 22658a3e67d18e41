package com.obnomex.slide.userapp.model.loan.myapplication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.loan.CorporateInfoBean;

import java.util.List;

public class AboutLoanOriginster {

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

    public static class ResultBean {

        @SerializedName("alias")
        @Expose
        private String alias;

        @SerializedName("corporate_info")
        @Expose
        private CorporateInfoBean corporate_info;

        @SerializedName("country_currency_code")
        @Expose
        private String country_currency_code;

        @SerializedName("loan_organizer_attributes")
        @Expose
        private List<ResultBean.LoanOrganizerAttributesBean> loan_organizer_attributes;

        @SerializedName("loan_organizer_mission")
        @Expose
        private String loan_organizer_mission;

        @SerializedName("loan_organizer_story")
        @Expose
        private String loan_organizer_story;

        @SerializedName("performance_metrics")
        @Expose
        private ResultBean.PerformanceMetricsBean performance_metrics;

        @SerializedName("profitability")
        @Expose
        private String profitability;

        @SerializedName("reason_for_collaboration")
        @Expose
        private String reason_for_collaboration;

        @SerializedName("status")
        @Expose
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

            @SerializedName("attribute_code")
            @Expose
            private String attribute_code;

            @SerializedName("value")
            @Expose
            private String value;

            public String getAttribute_code() {
                return attribute_code;
            }

            public String getValue() {
                return value;
            }
        }

        public static class PerformanceMetricsBean {

            @SerializedName("avg_cost")
            @Expose
            private String avg_cost;

            @SerializedName("default_rate")
            @Expose
            private String default_rate;

            @SerializedName("rating")
            @Expose
            private String rating;

            @SerializedName("slide_borrower")
            @Expose
            private String slide_borrower;

            @SerializedName("time_on_slide")
            @Expose
            private String time_on_slide;

            @SerializedName("total_loan")
            @Expose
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
