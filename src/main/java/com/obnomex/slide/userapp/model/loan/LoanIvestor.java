/*
 * Lists loan investors: the result wraps a list of entries, each pairing a Country flag with a
 * User, plus a total_country count held as text.
 */
package com.obnomex.slide.userapp.model.loan;

import java.util.List;

public class LoanIvestor {

    private ResultBean result;

    private Integer status_code;

    public ResultBean getResult() {
        return result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    public static class ResultBean {

        /**
         * Each entry's country and user come from this package's Country and User classes.
         */
        private List<ResultBean.LoanInvestorBean> loan_investor;

        /**
         * Kept as a String, so callers parse it before using it as a count.
         */
        private String total_country;

        public List<ResultBean.LoanInvestorBean> getLoan_investor() {
            return loan_investor;
        }

        public String getTotal_country() {
            return total_country;
        }

        public static class LoanInvestorBean {

            private Country country;

            private User user;

            public Country getCountry() {
                return country;
            }

            public User getUser() {
                return user;
            }
        }
    }
}
