/*
 * Models one payment: a currency code, a payment code, a total as a double, and two nested
 * objects. RepaymentBean splits the total into fee, interest and principal, and OptionBean holds
 * collection settings and a reference. Getters and setters only copy values, and nothing ties the
 * total to its parts.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo {

    /**
     * country_currency_code : IDR
     * amount : 4235.61
     * repayment : {"Administration Fee":"20.00","Interest":"15.61","Principal":4200}
     * option : {"is_collection":"1","holding_account_type":"va_2"}
     */

    private String country_currency_code;
    /**
     * Absent from the sample above; stays null when the source omits it, as does reference_id in
     * OptionBean.
     */
    private String payment_code;
    /**
     * A double, so values like 4235.61 are held only approximately; format to two decimals for
     * display. In the sample, 20.00 plus 15.61 plus 4200 equals this total, though no code here
     * checks that.
     */
    private double amount;
    private RepaymentBean repayment;
    private OptionBean option;

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public void setCountry_currency_code(String country_currency_code) {
        this.country_currency_code = country_currency_code;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public RepaymentBean getRepayment() {
        return repayment;
    }

    public void setRepayment(RepaymentBean repayment) {
        this.repayment = repayment;
    }

    public OptionBean getOption() {
        return option;
    }

    public void setOption(OptionBean option) {
        this.option = option;
    }

    /**
     * Mixes types: fee and interest are strings while principal is a double, so summing the parts
     * needs the first two parsed.
     */
    public static class RepaymentBean {

        /**
         * Administration Fee : 20.00
         * Interest : 15.61
         * Principal : 4200.0
         */
        private String Interest;
        /**
         * The capitalised names match the sample's keys Interest and Principal exactly. Name-based
         * mapping is case-sensitive, so a lower-case key would not bind.
         */
        private double Principal;

        /**
         * Reads and writes administrationFee despite the differing method name.
         */
        public String get_$AdministrationFee126() {
            return administrationFee;
        }

        public void set_$AdministrationFee126(String administrationFee) {
            this.administrationFee = administrationFee;
        }

        @SerializedName("Administration Fee")
        private String administrationFee;

        public String getInterest() {
            return Interest;
        }

        public void setInterest(String Interest) {
            this.Interest = Interest;
        }

        public double getPrincipal() {
            return Principal;
        }

        public void setPrincipal(double Principal) {
            this.Principal = Principal;
        }
    }

    public static class OptionBean {

        /**
         * is_collection : 1
         * holding_account_type : va_2
         */

        private String is_collection;
        private String holding_account_type;
        private String reference_id;

        public String getIs_collection() {
            return is_collection;
        }

        public void setIs_collection(String is_collection) {
            this.is_collection = is_collection;
        }

        public String getHolding_account_type() {
            return holding_account_type;
        }

        public void setHolding_account_type(String holding_account_type) {
            this.holding_account_type = holding_account_type;
        }

        public String getReference_id() {
            return reference_id;
        }

        public void setReference_id(String reference_id) {
            this.reference_id = reference_id;
        }
    }
}
