/*
 * Models a list response whose ResultBean entries each combine corporate info leading to an image
 * Url, an InfoBean of loan fields, and target-currency code, symbol and total repayment text.
 * Repayment type, sector and term each arrive as small wrapper objects holding one value string
 * rather than as plain strings. The nested bean names repeat ones in LoanDetail, but these are
 * separate types and cannot be assigned across.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import java.util.List;

public class ExchangeRateListing {

    private List<ResultBean> result;

    private Integer status_code;

    /**
     * Kept apart from result; nothing here checks it against the list size, so a caller paging on
     * it must not assume the two match.
     */
    private Integer total;

    public List<ResultBean> getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * Leads to an image Url through ProfileImageUrlBean; corporate_info, profile_image_url and url
     * can each be null and need checking before the strings are read.
     */
    public static class CorporateInfoBean {

        private ProfileImageUrlBean profile_image_url;

        public ProfileImageUrlBean getProfile_image_url() {
            return profile_image_url;
        }
    }

    /**
     * Wraps the repayment type as an object with a value string, whereas ItemLoanTermInfo keeps
     * the same name as a plain String.
     */
    public static class LoanRepaymentTypeBean {

        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class LoanSectorBean {

        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class LoanTermBean {

        private String value;

        public String getValue() {
            return value;
        }
    }

    public static class ProfileImageUrlBean {

        private Url url;

        public Url getUrl() {
            return url;
        }
    }

    public static class ResultBean {

        private CorporateInfoBean corporate_info;

        private ResultBean.InfoBean info;

        private String to_country_currency_code;

        private String to_symbol;

        /**
         * Total repayment is text; arithmetic on it needs parsing, and null or non-numeric content
         * must be handled.
         */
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

            private String alias;

            private String id;

            /**
             * Integer here, while LoanTermDetail keeps the monthly rate as a String; under Gson a
             * fractional JSON value cannot fill an Integer and parsing fails.
             */
            private Integer interest_rate_monthly;

            private LoanRepaymentTypeBean loan_repayment_type;

            private LoanSectorBean loan_sector;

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
