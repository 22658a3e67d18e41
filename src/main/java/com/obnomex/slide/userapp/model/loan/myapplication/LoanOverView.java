/*
 * Gson-mapped envelope for a loan overview response: a numeric status code, a message and a
 * ResultBean payload. ResultBean groups the organizer, the category, the repayment summary and
 * several lists, including option lists held in AttributeBean. None of these fields carry @Expose,
 * and all but the repayment figures rely on field names that match snake_case JSON keys.
 * RepaymentOvewView instead binds keys that contain spaces through @SerializedName. Nothing here
 * validates or derives values, so a missing key leaves null, 0 or 0.0.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

import com.google.gson.annotations.SerializedName;
import com.obnomex.slide.userapp.model.loan.LoanAttribute;
import com.obnomex.slide.userapp.model.loan.myloan.IDCountryCodeValue;
import com.obnomex.slide.userapp.model.loan.myloan.OverviewLoanStatement;
import com.obnomex.slide.userapp.model.loan.myloan.ReturnShare;

import java.util.List;

public class LoanOverView {

    /**
     * An int defaults to 0 when the key is missing, so 0 can also mean that no status was sent.
     */
    private int status_code;
    /**
     * Null when the response has no "result" object, which makes every ResultBean getter call need
     * a null check first.
     */
    private ResultBean result;
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested, so Gson can create it without a LoanOverView instance. The same holds for the
     * other nested beans here, since each is static.
     */
    public static class ResultBean {

        private AttributeBean attribute;
        private String country_currency_code;
        private LoanOriganizer loan_organizer;
        private LoanCategory loan_category;
        private RepaymentOvewView repayment_overview;
        /**
         * Element type is the top-level HoldingAccountOptionBean, not a class nested inside
         * ResultBean.
         */
        private List<HoldingAccountOptionBean> holding_account_option;
        private List<ReturnShare> return_sharing;
        private List<OverviewLoanStatement> overview_loan_statement;

        public LoanOriganizer getLoan_organizer() {
            return loan_organizer;
        }

        public void setLoan_organizer(LoanOriganizer loan_organizer) {
            this.loan_organizer = loan_organizer;
        }

        public RepaymentOvewView getRepayment_overview() {
            return repayment_overview;
        }

        public void setRepayment_overview(RepaymentOvewView repayment_overview) {
            this.repayment_overview = repayment_overview;
        }

        public LoanCategory getLoan_category() {
            return loan_category;
        }

        public void setLoan_category(LoanCategory loan_category) {
            this.loan_category = loan_category;
        }

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public void setCountry_currency_code(String country_currency_code) {
            this.country_currency_code = country_currency_code;
        }

        public AttributeBean getAttribute() {
            return attribute;
        }

        public void setAttribute(AttributeBean attribute) {
            this.attribute = attribute;
        }

        public List<HoldingAccountOptionBean> getHolding_account_option() {
            return holding_account_option;
        }

        public void setHolding_account_option(List<HoldingAccountOptionBean> holding_account_option) {
            this.holding_account_option = holding_account_option;
        }

        public List<ReturnShare> getReturn_sharing() {
            return return_sharing;
        }

        public void setReturn_sharing(List<ReturnShare> return_sharing) {
            this.return_sharing = return_sharing;
        }

        public List<OverviewLoanStatement> getOverview_loan_statement() {
            return overview_loan_statement;
        }

        public void setOverview_loan_statement(List<OverviewLoanStatement> overview_loan_statement) {
            this.overview_loan_statement = overview_loan_statement;
        }

        /**
         * Groups option lists under the "attribute" key. They use two element types:
         * IDCountryCodeValue for the period type and the two charge-cycle lists, and LoanAttribute
         * for the rest. Changing a list's type changes how Gson parses its elements.
         */
        public static class AttributeBean {
            /**
             * Like every list here, it stays null when its key is absent and is never replaced by
             * an empty list.
             */
            private List<IDCountryCodeValue> fundraising_period_type;
            private List<LoanAttribute> fundraising_period;
            private List<LoanAttribute> loan_organizer_default_fee;
            private List<IDCountryCodeValue> loan_charge_cycle;
            private List<LoanAttribute> loan_frozen_deposit;
            private List<LoanAttribute> loan_sector;
            private List<LoanAttribute> loan_period;
            private List<LoanAttribute> loan_repayment_type;

            public List<LoanAttribute> getLoan_sector() {
                return loan_sector;
            }

            public void setLoan_sector(List<LoanAttribute> loan_sector) {
                this.loan_sector = loan_sector;
            }

            public List<LoanAttribute> getLoan_period() {
                return loan_period;
            }

            public void setLoan_period(List<LoanAttribute> loan_period) {
                this.loan_period = loan_period;
            }

            public List<LoanAttribute> getLoan_repayment_type() {
                return loan_repayment_type;
            }

            public void setLoan_repayment_type(List<LoanAttribute> loan_repayment_type) {
                this.loan_repayment_type = loan_repayment_type;
            }

            /**
             * Declared between accessors, but it maps from "loan_admin_charge_cycle" just like the
             * fields above.
             */
            private List<IDCountryCodeValue> loan_admin_charge_cycle;

            public List<LoanAttribute> getFundraising_period() {
                return fundraising_period;
            }

            public void setFundraising_period(List<LoanAttribute> fundraising_period) {
                this.fundraising_period = fundraising_period;
            }

            public List<IDCountryCodeValue> getFundraising_period_type() {
                return fundraising_period_type;
            }

            public void setFundraising_period_type(List<IDCountryCodeValue> fundraising_period_type) {
                this.fundraising_period_type = fundraising_period_type;
            }

            public List<LoanAttribute> getLoan_organizer_default_fee() {
                return loan_organizer_default_fee;
            }

            public void setLoan_organizer_default_fee(List<LoanAttribute> loan_organizer_default_fee) {
                this.loan_organizer_default_fee = loan_organizer_default_fee;
            }

            public List<IDCountryCodeValue> getLoan_charge_cycle() {
                return loan_charge_cycle;
            }

            public void setLoan_charge_cycle(List<IDCountryCodeValue> loan_charge_cycle) {
                this.loan_charge_cycle = loan_charge_cycle;
            }

            public List<LoanAttribute> getLoan_frozen_deposit() {
                return loan_frozen_deposit;
            }

            public void setLoan_frozen_deposit(List<LoanAttribute> loan_frozen_deposit) {
                this.loan_frozen_deposit = loan_frozen_deposit;
            }

            public List<IDCountryCodeValue> getLoan_admin_charge_cycle() {
                return loan_admin_charge_cycle;
            }

            public void setLoan_admin_charge_cycle(List<IDCountryCodeValue> loan_admin_charge_cycle) {
                this.loan_admin_charge_cycle = loan_admin_charge_cycle;
            }

            public List<LoanAttribute> getLoan_frequency() {
                return loan_frequency;
            }

            public void setLoan_frequency(List<LoanAttribute> loan_frequency) {
                this.loan_frequency = loan_frequency;
            }

            /**
             * Backs getLoan_frequency and setLoan_frequency above; the JSON key is
             * "loan_frequency".
             */
            private List<LoanAttribute> loan_frequency;
        }
    }

    /**
     * Static nested element type for ResultBean's holding_account_option list. Its three string
     * fields map by name from "id", "module_code" and "is_supported".
     */
    public static class HoldingAccountOptionBean {

        private String id;
        private String module_code;
        /**
         * Kept as a String, so callers must compare it as text; it is not a boolean and a missing
         * key gives null, not false.
         */
        private String is_supported;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModule_code() {
            return module_code;
        }

        public void setModule_code(String module_code) {
            this.module_code = module_code;
        }

        public String getIs_supported() {
            return is_supported;
        }

        public void setIs_supported(String is_supported) {
            this.is_supported = is_supported;
        }
    }

    public static class RepaymentOvewView {
        @SerializedName("Principal Repayment")
        private double principalRepayment;
        @SerializedName("Interest Repayment")
        private double interestRepayment;
        @SerializedName("Loan Administration Fee")
        private double loanAdministrationFee;
        @SerializedName("Secured Loan Fee")
        private double securedLoanFee;
        /**
         * Maps from "Frozen Savings Deposit"; the leading underscore carries over into the
         * accessor names get_frozenSavingsDeposit and set_frozenSavingsDeposit.
         */
        @SerializedName("Frozen Savings Deposit")
        private double _frozenSavingsDeposit;
        /**
         * This field and the two below have no annotation, so they map from snake_case keys equal
         * to their names. Like every double here, they read 0.0 when the key is missing, which is
         * indistinguishable from a real zero.
         */
        private double amount_disbursed;
        private double total_repayment_cycle;
        private double total_repayment;

        /**
         * Returns the value exactly as parsed; no rounding or currency handling happens here.
         */
        public double getPrincipalRepayment() {
            return principalRepayment;
        }

        public void setPrincipalRepayment(double principalRepayment) {
            this.principalRepayment = principalRepayment;
        }

        public double getInterestRepayment() {
            return interestRepayment;
        }

        public void setInterestRepayment(double interestRepayment) {
            this.interestRepayment = interestRepayment;
        }

        public double getLoanAdministrationFee() {
            return loanAdministrationFee;
        }

        public void setLoanAdministrationFee(double loanAdministrationFee) {
            this.loanAdministrationFee = loanAdministrationFee;
        }

        public double getSecuredLoanFee() {
            return securedLoanFee;
        }

        public void setSecuredLoanFee(double securedLoanFee) {
            this.securedLoanFee = securedLoanFee;
        }

        /**
         * Getter and setter keep the underscore from the field name, so bean-style property
         * lookups see an unusual property name.
         */
        public double get_frozenSavingsDeposit() {
            return _frozenSavingsDeposit;
        }

        public void set_frozenSavingsDeposit(double _frozenSavingsDeposit) {
            this._frozenSavingsDeposit = _frozenSavingsDeposit;
        }

        public double getAmount_disbursed() {
            return amount_disbursed;
        }

        public void setAmount_disbursed(double amount_disbursed) {
            this.amount_disbursed = amount_disbursed;
        }

        public double getTotal_repayment_cycle() {
            return total_repayment_cycle;
        }

        public void setTotal_repayment_cycle(double total_repayment_cycle) {
            this.total_repayment_cycle = total_repayment_cycle;
        }

        public double getTotal_repayment() {
            return total_repayment;
        }

        public void setTotal_repayment(double total_repayment) {
            this.total_repayment = total_repayment;
        }
    }


}
