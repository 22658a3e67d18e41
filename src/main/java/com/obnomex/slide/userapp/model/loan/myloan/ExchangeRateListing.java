package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExchangeRateListing {

    @SerializedName("result")
    @Expose
    private List<ResultBean> result;

    @SerializedName("status_code")
    @Expose
    private Integer status_code;

    @SerializedName("total")
    @Expose
    private String total;

    public List<ResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public String getTotal() {
        return total;
    }

    public static class CorporateInfoBean {

        @SerializedName("profile_image_url")
        @Expose
        private ProfileImageUrlBean profile_image_url;

        public ProfileImageUrlBean getProfile_image_url() {
            return profile_image_url;
        }
    }

    public static class LoanRepaymentTypeBean {

        @SerializedName("value")
        @Expose
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class LoanSectorBean {

        @SerializedName("value")
        @Expose
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class LoanTermBean {

        @SerializedName("value")
        @Expose
        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class ProfileImageUrlBean {

        @SerializedName("url")
        @Expose
        private Url url;

        public Url getUrl() {
            return url;
        }
    }

    public static class ResultBean {

        @SerializedName("corporate_info")
        @Expose
        private CorporateInfoBean corporate_info;

        @SerializedName("info")
        @Expose
        private ResultBean.InfoBean info;

        @SerializedName("to_country_currency_code")
        @Expose
        private String to_country_currency_code;

        @SerializedName("to_symbol")
        @Expose
        private String to_symbol;

        @SerializedName("to_total_repayment")
        @Expose
        private String to_total_repayment;

        public CorporateInfoBean getCorporate_info() {
            return corporate_info;
        }

        public ResultBean.InfoBean getInfo() {
            return info;
        }

        public String getTo_country_currency_code() {
            return to_country_currency_code;
        }

        public String getTo_symbol() {
            return to_symbol;
        }

        public String getTo_total_repayment() {
            return to_total_repayment;
        }

        public static class InfoBean {

            @SerializedName("alias")
            @Expose
            private String alias;

            @SerializedName("id")
            @Expose
            private String id;

            @SerializedName("interest_rate_monthly")
            @Expose
            private Integer interest_rate_monthly;

            @SerializedName("loan_repayment_type")
            @Expose
            private LoanRepaymentTypeBean loan_repayment_type;

            @SerializedName("loan_sector")
            @Expose
            private LoanSectorBean loan_sector;

            @SerializedName("loan_term")
            @Expose
            private LoanTermBean loan_term;

            public String getAlias() {
                return alias;
            }

            public String getId() {
                return id;
            }

            public Integer getInterest_rate_monthly() {
                return interest_rate_monthly;
            }

            public LoanRepaymentTypeBean getLoan_repayment_type() {
                return loan_repayment_type;
            }

            public LoanSectorBean getLoan_sector() {
                return loan_sector;
            }

            public LoanTermBean getLoan_term() {
                return loan_term;
            }
        }
    }
}
