/*
 * Describes a loan category: its id, alias and organizer id, several fees, a frozen deposit value
 * and four nested objects for frequency, repayment type, sector and term, each carrying one value
 * string. Fees mix types: admin_fee, secured_fee and loan_frozen_deposit_value are Integers, while
 * late_payment_fee is text.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

public class LoanCategory {

    /**
     * Boxed Integer, so it is null when absent; unbox it only after a null check.
     */
    private Integer admin_fee;

    private String alias;

    private String id;

    /**
     * These is_ fields are strings, not booleans, and this class never relates them to the fee
     * amounts.
     */
    private String is_admin_fee_percent;

    private String is_deposit_fee_percent;

    private String is_late_payment_fee_percent;

    private String is_secured_fee_percent;

    /**
     * Unlike the other fees, held as text, so arithmetic needs parsing.
     */
    private String late_payment_fee;

    private LoanFrequencyBean loan_frequency;

    private Integer loan_frozen_deposit_value;

    private String loan_organizer_id;

    private LoanRepaymentTypeBean loan_repayment_type;

    private LoanSectorBean loan_sector;

    private LoanTermBean loan_term;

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

    /**
     * Each of the four nested beans maps an object with a single value key; a missing object
     * leaves its getter returning null.
     */
    public static class LoanFrequencyBean {

        private String value;

        public String getValue() {
            return value;
        }
    }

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
}
