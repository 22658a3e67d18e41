package com.obnomex.slide.userapp.model.loan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoanIvestor {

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

        @SerializedName("loan_investor")
        @Expose
        private List<ResultBean.LoanInvestorBean> loan_investor;

        @SerializedName("total_country")
        @Expose
        private String total_country;

        public List<ResultBean.LoanInvestorBean> getLoan_investor() {
            return loan_investor;
        }

        public String getTotal_country() {
            return total_country;
        }

        public static class LoanInvestorBean {

            @SerializedName("country")
            @Expose
            private Country country;

            @SerializedName("user")
            @Expose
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
