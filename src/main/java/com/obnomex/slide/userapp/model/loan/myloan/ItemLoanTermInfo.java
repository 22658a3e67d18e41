package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ItemLoanTermInfo {

    @SerializedName("admin_fee")
    @Expose
    private String admin_fee;

    @SerializedName("disbursement_mode")
    @Expose
    private String disbursement_mode;

    @SerializedName("fundraising_period")
    @Expose
    private String fundraising_period;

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

    @SerializedName("loan_frozen_deposit_value")
    @Expose
    private String loan_frozen_deposit_value;

    @SerializedName("loan_period")
    @Expose
    private String loan_period;

    @SerializedName("loan_repayment_type")
    @Expose
    private String loan_repayment_type;

    @SerializedName("min_raised_percentage")
    @Expose
    private String min_raised_percentage;

    @SerializedName("secured_fee")
    @Expose
    private String secured_fee;

    public String getAdmin_fee() {
        return admin_fee;
    }

    public String getDisbursement_mode() {
        return disbursement_mode;
    }

    public String getFundraising_period() {
        return fundraising_period;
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

    public String getLoan_frozen_deposit_value() {
        return loan_frozen_deposit_value;
    }

    public String getLoan_period() {
        return loan_period;
    }

    public String getLoan_repayment_type() {
        return loan_repayment_type;
    }

    public String getMin_raised_percentage() {
        return min_raised_percentage;
    }

    public String getSecured_fee() {
        return secured_fee;
    }
}
