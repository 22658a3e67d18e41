package com.obnomex.slide.userapp.model.loan.myapplication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoanCategory {

    @SerializedName("admin_fee")
    @Expose
    private Integer admin_fee;

    @SerializedName("alias")
    @Expose
    private String alias;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("is_admin_fee_percent")
    @Expose
    private String is_admin_fee_percent;

    @SerializedName("is_deposit_fee_percent")
    @Expose
    private String is_deposit_fee_percent;

    @SerializedName("is_late_payment_fee_percent")
    @Expose
    private String is_late_payment_fee_percent;

    @SerializedName("is_secured_fee_percent")
    @Expose
    private String is_secured_fee_percent;

    @SerializedName("late_payment_fee")
    @Expose
    private String late_payment_fee;

    @SerializedName("loan_frequency")
    @Expose
    private LoanFrequencyBean loan_frequency;

    @SerializedName("loan_frozen_deposit_value")
    @Expose
    private Integer loan_frozen_deposit_value;

    @SerializedName("loan_organizer_id")
    @Expose
    private String loan_organizer_id;

    @SerializedName("loan_repayment_type")
    @Expose
    private LoanRepaymentTypeBean loan_repayment_type;

    @SerializedName("loan_sector")
    @Expose
    private LoanSectorBean loan_sector;

    @SerializedName("loan_term")
    @Expose
    private LoanTermBean loan_term;

    @SerializedName("secured_fee")
    @Expose
    private Integer secured_fee;

    public Integer getAdmin_fee() {
        return admin_fee;
    }

    public String getAlias() {
        return alias;
    }

    public String getId() {
        return id;
    }

    public String getIs_admin_fee_percent() {
        return is_admin_fee_percent;
    }

    public String getIs_deposit_fee_percent() {
        return is_deposit_fee_percent;
    }

    public String getIs_late_payment_fee_percent() {
        return is_late_payment_fee_percent;
    }

    public String getIs_secured_fee_percent() {
        return is_secured_fee_percent;
    }

    public String getLate_payment_fee() {
        return late_payment_fee;
    }

    public LoanFrequencyBean getLoan_frequency() {
        return loan_frequency;
    }

    public Integer getLoan_frozen_deposit_value() {
        return loan_frozen_deposit_value;
    }

    public String getLoan_organizer_id() {
        return loan_organizer_id;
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

    public Integer getSecured_fee() {
        return secured_fee;
    }

    public static class LoanFrequencyBean {

        @SerializedName("value")
        @Expose
        private String value;

        public String getValue() {
            return value;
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
}
