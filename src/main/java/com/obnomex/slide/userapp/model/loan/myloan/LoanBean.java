/*
 * Plain holder for one loan's figures, settings, dates and audit trail, with a getter and a setter
 * per field and no logic of its own. It carries no mapping annotations, so a reflection-based
 * mapper would bind each field to a key spelled exactly like its name. Nearly every field is a
 * String, amounts and timestamps included, so arithmetic or date handling needs parsing by the
 * caller. Only is_group_loan and group_members are ints.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class LoanBean {

    /**
     * Term, period, charge cycle and fundraising period are stored as raw text with no unit
     * attached, so the unit must come from whatever fills them.
     */
    private String loan_term;
    /**
     * Amounts are strings. Parsing them with Double.parseDouble or new BigDecimal throws on null
     * or non-numeric text, so check before converting.
     */
    private String actual_loan_amount;
    private String group_loan_amount;
    private String group_repayment_amount;
    /**
     * Primitive int, so an unset value reads as 0 rather than null. By contrast,
     * is_applied_by_borrower is a String that stays null until set.
     */
    private int is_group_loan;
    /**
     * Also defaults to 0 when never set, so a 0 here cannot be told apart from a count that was
     * never supplied.
     */
    private int group_members;
    private String deposit_offset;


    /**
     * Acceptance flag kept as text. Compare it with equals rather than ==, since == on strings
     * checks identity.
     */
    private String tnc_accepted;


    private String loan_charge_cycle;
    private String loan_period;
    private String loan_frozen_deposit;

    /**
     * Held apart from loan_amount and repayment_amount. Nothing here derives one from another, so
     * their consistency rests on whoever sets them.
     */
    private String paid_amount;
    /**
     * The id and the six audit fields below are opaque strings. Timestamps are not parsed, so
     * ordering them by string comparison is only correct if the source uses a fixed-width sortable
     * format.
     */
    private String id;
    private String created_at;
    private String created_by;
    private String updated_at;
    private String updated_by;
    private String deleted_at;
    private String deleted_by;
    /**
     * The one camelCase field: a name-based mapper binds it to a key spelled loanID exactly, not
     * loan_id.
     */
    private String loanID;
    private String loan_alias;
    private String loan_organizer_id;
    /**
     * The amounts carry no currency themselves; this code is the only currency information in the
     * object.
     */
    private String country_currency_code;
    private String loan_amount;
    private String repayment_amount;
    private String fundraised_amount;
    /**
     * Status is free text with no enum behind it, so any value set is kept as is.
     */
    private String status;
    /**
     * disbursed_at, repaid_at and the two due fields stay null until set.
     */
    private String disbursed_at;
    private String repaid_at;
    private String statement_due;
    private String payment_due;
    /**
     * Despite its is_ prefix this is a String, so testing it means comparing text.
     */
    private String is_applied_by_borrower;
    private String loan_sector;
    private String fundraising_period;
    private String loan_repayment_type;

    public String getActual_loan_amount() {
        return actual_loan_amount;
    }

    /**
     * Setters store the given reference unchanged, with no trimming, validation or null check, so
     * an empty or malformed value passes straight through to the getters.
     */
    public void setActual_loan_amount(String actual_loan_amount) {
        this.actual_loan_amount = actual_loan_amount;
    }

    public String getGroup_loan_amount() {
        return group_loan_amount;
    }

    public void setGroup_loan_amount(String group_loan_amount) {
        this.group_loan_amount = group_loan_amount;
    }

    public String getGroup_repayment_amount() {
        return group_repayment_amount;
    }

    public void setGroup_repayment_amount(String group_repayment_amount) {
        this.group_repayment_amount = group_repayment_amount;
    }

    public int getIs_group_loan() {
        return is_group_loan;
    }

    public void setIs_group_loan(int is_group_loan) {
        this.is_group_loan = is_group_loan;
    }

    public int getGroup_members() {
        return group_members;
    }

    public void setGroup_members(int group_members) {
        this.group_members = group_members;
    }

    public String getDeposit_offset() {
        return deposit_offset;
    }

    public void setDeposit_offset(String deposit_offset) {
        this.deposit_offset = deposit_offset;
    }

    public String getTnc_accepted() {
        return tnc_accepted;
    }

    public void setTnc_accepted(String tnc_accepted) {
        this.tnc_accepted = tnc_accepted;
    }

    public String getLoan_charge_cycle() {
        return loan_charge_cycle;
    }

    public void setLoan_charge_cycle(String loan_charge_cycle) {
        this.loan_charge_cycle = loan_charge_cycle;
    }

    public String getLoan_period() {
        return loan_period;
    }

    public void setLoan_period(String loan_period) {
        this.loan_period = loan_period;
    }

    public String getLoan_frozen_deposit() {
        return loan_frozen_deposit;
    }

    public void setLoan_frozen_deposit(String loan_frozen_deposit) {
        this.loan_frozen_deposit = loan_frozen_deposit;
    }

    public String getPaid_amount() {
        return paid_amount;
    }

    public void setPaid_amount(String paid_amount) {
        this.paid_amount = paid_amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdated_by() {
        return updated_by;
    }

    public void setUpdated_by(String updated_by) {
        this.updated_by = updated_by;
    }

    public String getDeleted_at() {
        return deleted_at;
    }

    public void setDeleted_at(String deleted_at) {
        this.deleted_at = deleted_at;
    }

    public String getDeleted_by() {
        return deleted_by;
    }

    public void setDeleted_by(String deleted_by) {
        this.deleted_by = deleted_by;
    }

    public String getLoanID() {
        return loanID;
    }

    public void setLoanID(String loanID) {
        this.loanID = loanID;
    }

    public String getLoan_alias() {
        return loan_alias;
    }

    public void setLoan_alias(String loan_alias) {
        this.loan_alias = loan_alias;
    }

    public String getLoan_organizer_id() {
        return loan_organizer_id;
    }

    public void setLoan_organizer_id(String loan_organizer_id) {
        this.loan_organizer_id = loan_organizer_id;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public void setCountry_currency_code(String country_currency_code) {
        this.country_currency_code = country_currency_code;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getRepayment_amount() {
        return repayment_amount;
    }

    public void setRepayment_amount(String repayment_amount) {
        this.repayment_amount = repayment_amount;
    }

    public String getFundraised_amount() {
        return fundraised_amount;
    }

    public void setFundraised_amount(String fundraised_amount) {
        this.fundraised_amount = fundraised_amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDisbursed_at() {
        return disbursed_at;
    }

    public void setDisbursed_at(String disbursed_at) {
        this.disbursed_at = disbursed_at;
    }

    public String getRepaid_at() {
        return repaid_at;
    }

    public void setRepaid_at(String repaid_at) {
        this.repaid_at = repaid_at;
    }

    public String getStatement_due() {
        return statement_due;
    }

    public void setStatement_due(String statement_due) {
        this.statement_due = statement_due;
    }

    public String getPayment_due() {
        return payment_due;
    }

    public void setPayment_due(String payment_due) {
        this.payment_due = payment_due;
    }

    public String getIs_applied_by_borrower() {
        return is_applied_by_borrower;
    }

    public void setIs_applied_by_borrower(String is_applied_by_borrower) {
        this.is_applied_by_borrower = is_applied_by_borrower;
    }

    public String getLoan_sector() {
        return loan_sector;
    }

    public void setLoan_sector(String loan_sector) {
        this.loan_sector = loan_sector;
    }

    public String getFundraising_period() {
        return fundraising_period;
    }

    public void setFundraising_period(String fundraising_period) {
        this.fundraising_period = fundraising_period;
    }

    public String getLoan_term() {
        return loan_term;
    }

    public void setLoan_term(String loan_term) {
        this.loan_term = loan_term;
    }

    public String getLoan_repayment_type() {
        return loan_repayment_type;
    }

    public void setLoan_repayment_type(String loan_repayment_type) {
        this.loan_repayment_type = loan_repayment_type;
    }

}
