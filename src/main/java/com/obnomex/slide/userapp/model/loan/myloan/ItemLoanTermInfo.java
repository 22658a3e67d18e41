/*
 * Carries a loan's term settings entirely as strings, and LoanTermDetail's result exposes it as
 * its loan field. Fee amounts sit beside is_*_percent flag strings; no code here links or
 * interprets them, so callers read each pair themselves and parse any numeric value.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class ItemLoanTermInfo {

    private String admin_fee;

    private String disbursement_mode;

    private String fundraising_period;

    /**
     * Flag kept as a String, not a Boolean, so it is compared as text.
     */
    private String is_admin_fee_percent;

    private String is_deposit_fee_percent;

    private String is_late_payment_fee_percent;

    private String is_secured_fee_percent;

    private String late_payment_fee;

    private String loan_frozen_deposit_value;

    private String loan_period;

    /**
     * Plain String, unlike ExchangeRateListing where repayment type is an object holding a value
     * string.
     */
    private String loan_repayment_type;

    /**
     * LoanDetail.LoanTermBean carries a field of the same name, also as a String.
     */
    private String min_raised_percentage;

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
