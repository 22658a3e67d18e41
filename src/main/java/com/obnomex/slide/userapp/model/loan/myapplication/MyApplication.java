/*
 * Holds one API reply as plain mutable data: a status code, a message, a total count and a list of
 * ResultBean entries. Each entry groups a loan, its organizer, a status list, borrowers, a term
 * and a statement. Every getter and setter returns or stores the field as it is, with no checks,
 * copies or derived values, so callers must handle null for anything the reply left out.
 * StatementBean holds a list of further StatementBean objects under loan_borrowers, so the same
 * amount, date, name and image fields can appear at statement level and again on each nested
 * entry.
 */
package com.obnomex.slide.userapp.model.loan.myapplication;

import com.obnomex.slide.userapp.model.loan.myloan.ItemLoanStatus;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean;
import com.obnomex.slide.userapp.model.loan.myloan.LoanBean2;
import com.obnomex.slide.userapp.model.loan.myloan.LoanTermSimple;
import com.obnomex.slide.userapp.model.profile.ProfileImageUrl;

import java.util.List;

/**
 * "MyApplication" information
 */
public class MyApplication {

    /**
     * api status code
     */
    private int status_code;

    /**
     * total records
     */
    private int total;

    /**
     * api message
     */
    private String message;


    /**
     * result
     */
    private List<ResultBean> result;

    /**
     * status_code is a primitive int, so it reads 0 until set, and a real 0 cannot be told apart
     * from a code that was never filled in.
     */
    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    /**
     * total is stored apart from result, and nothing keeps it equal to result's size, so do not
     * use it as the list length.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Returns the stored list itself rather than a copy, so changes made through it show in this
     * object; null if setResult was never called.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list are visible through
     * getResult.
     */
    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One entry of the result list; its fields do not depend on each other and none is required,
     * so any of its getters may return null.
     */
    public static class ResultBean {

        /**
         * loan
         */
        private LoanBean loan;

        /**
         * loan organizer
         */
        private LoanOriganizer loan_organizer;

        /**
         * loan status list
         */
        private List<ItemLoanStatus> loan_status;


        /**
         * loan borrowers
         */
        private List<LoanBorrowerBean> loan_borrowers;

        /**
         * "LoanTermSimple" information
         */
        private LoanTermSimple loan_term;

        /**
         * statement
         */
        private StatementBean statement;

        public List<LoanBorrowerBean> getLoan_borrowers() {
            return loan_borrowers;
        }

        public void setLoan_borrowers(List<LoanBorrowerBean> loan_borrowers) {
            this.loan_borrowers = loan_borrowers;
        }

        /**
         * This accessor pair is named in camelCase while the field stays loan_term, so callers use
         * getLoanTerm rather than getLoan_term.
         */
        public LoanTermSimple getLoanTerm() {
            return loan_term;
        }

        public void setLoanTerm(LoanTermSimple loan_term) {
            this.loan_term = loan_term;
        }

        public StatementBean getStatement() {
            return statement;
        }

        public void setStatement(StatementBean statement) {
            this.statement = statement;
        }

        /**
         * The status list is kept in the order it was stored; nothing here sorts or removes
         * duplicates.
         */
        public List<ItemLoanStatus> getLoan_status() {
            return loan_status;
        }

        public void setLoan_status(List<ItemLoanStatus> loan_status) {
            this.loan_status = loan_status;
        }

        /**
         * The loan here is a LoanBean, while StatementBean.getLoan returns a LoanBean2, so the two
         * loan objects are different types and are not interchangeable.
         */
        public LoanBean getLoan() {
            return loan;
        }

        public void setLoan(LoanBean loan) {
            this.loan = loan;
        }

        public LoanOriganizer getLoan_organizer() {
            return loan_organizer;
        }

        public void setLoan_organizer(LoanOriganizer loan_organizer) {
            this.loan_organizer = loan_organizer;
        }




        /**
         * One borrower on the loan; id and role are declared after the accessors of the other
         * fields but behave like every other field.
         */
        public static class LoanBorrowerBean {

            /**
             * user profile id
             */
            private String borrower_user_profile_id;

            /**
             * full name
             */
            private String full_name;

            /**
             * rating
             */
            private float rating;

            /**
             * user profile image url
             */
            private ProfileImageUrl profile_image_url;

            public String getBorrower_user_profile_id() {
                return borrower_user_profile_id;
            }

            public void setBorrower_user_profile_id(String borrower_user_profile_id) {
                this.borrower_user_profile_id = borrower_user_profile_id;
            }

            /**
             * rating is a float here, while PerformanceMetrics keeps its rating as a double;
             * unset, it reads 0.0.
             */
            public float getRating() {
                return rating;
            }

            public void setRating(float rating) {
                this.rating = rating;
            }

            /**
             * Uses the ProfileImageUrl imported from the profile package, not the group detail
             * class that StatementBean uses.
             */
            public ProfileImageUrl getProfile_image_url() {
                return profile_image_url;
            }

            public void setProfile_image_url(ProfileImageUrl profile_image_url) {
                this.profile_image_url = profile_image_url;
            }



            public String getFull_name() {
                return full_name;
            }

            public void setFull_name(String full_name) {
                this.full_name = full_name;
            }

            /**
             * id
             */
            private String id;

            /**
             * role
             */
            private String role;

            /**
             * id and borrower_user_profile_id are separate fields; nothing here links or compares
             * them.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            /**
             * role is a free String, and no set of allowed values is checked.
             */
            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }
        }

        /**
         * Amounts are held as doubles, and dates and repayment cycles as unparsed Strings. Its own
         * loan_borrowers list holds more StatementBean objects, so each nested entry carries the
         * same amount, date, name and image fields.
         */
        public static class StatementBean {

            /**
             * "Loan" information
             */
            private LoanBean2 loan;

            /**
             * total amount to pay
             */
            private double total_amount_to_pay;

            public LoanBean2 getLoan() {
                return loan;
            }

            public void setLoan(LoanBean2 loan) {
                this.loan = loan;
            }


            /**
             * statement no
             */
            private double statement_no;

            /**
             * statement_no is a double, so a statement number of 3 becomes "3.0" through
             * String.valueOf; any integer formatting is up to the caller.
             */
            public double getStatement_no() {
                return statement_no;
            }

            public void setStatement_no(double statement_no) {
                this.statement_no = statement_no;
            }

            /**
             * statement repayment cycle
             */
            private String statement_repayment_cycle;

            /**
             * total arrears
             */
            private double total_arrears;

            /**
             * next payment total amount
             */
            private double next_payment_total_amount;

            /**
             * next payment date
             */
            private String next_payment_date;

            /**
             * unformatted paid amount
             */
            private double nonFormatPaidAmount = 0;

            /**
             * Set to 0 by its initializer, which matches the default, and named in camelCase
             * unlike its neighbours; the raw double is returned, and any display formatting
             * happens elsewhere.
             */
            public double getNonFormatPaidAmount() {
                return nonFormatPaidAmount;
            }

            public void setNonFormatPaidAmount(double nonFormatPaidAmount) {
                this.nonFormatPaidAmount = nonFormatPaidAmount;
            }

            /**
             * "Borrower" information
             */
            private List<StatementBean> loan_borrowers;

            /**
             * borrower profile image
             */
            private com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.ProfileImageUrl profileImageUrl;

            /**
             * The simple name ProfileImageUrl already refers to the class imported from the
             * profile package, so this type must be written with its full package name.
             */
            public com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.ProfileImageUrl getProfileImageUrl() {
                return profileImageUrl;
            }

            public void setProfileImageUrl(com.obnomex.slide.userapp.model.loan.myloan.group.detail.borrower.ProfileImageUrl profileImageUrl) {
                this.profileImageUrl = profileImageUrl;
            }

            private String full_name;

            public String getFull_name() {
                return full_name;
            }

            public void setFull_name(String full_name) {
                this.full_name = full_name;
            }

            public double getTotal_amount_to_pay() {
                return total_amount_to_pay;
            }

            public void setTotal_amount_to_pay(double total_amount_to_pay) {
                this.total_amount_to_pay = total_amount_to_pay;
            }

            /**
             * Each element is itself a StatementBean that can hold its own loan_borrowers list, so
             * code that walks these lists must stop at null or empty lists.
             */
            public List<StatementBean> getLoan_borrowers() {
                return loan_borrowers;
            }

            public void setLoan_borrowers(List<StatementBean> loan_borrowers) {
                this.loan_borrowers = loan_borrowers;
            }

            /**
             * id
             */
            private String id;

            /**
             * loan borrower id
             */
            private String loan_borrower_id;

            /**
             * next statement repayment cycle
             */
            private String next_statement_repayment_cycle;

            /**
             * total amount
             */
            private double total_amount;

            /**
             * total paid
             */
            private double total_paid;

            /**
             * total outstanding
             */
            private double total_outstanding;

            /**
             * due date
             */
            private String due_date;

            /**
             * id and loan_borrower_id are independent Strings, and nothing checks them against any
             * borrower list.
             */
            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLoan_borrower_id() {
                return loan_borrower_id;
            }

            public void setLoan_borrower_id(String loan_borrower_id) {
                this.loan_borrower_id = loan_borrower_id;
            }

            public String getNext_statement_repayment_cycle() {
                return next_statement_repayment_cycle;
            }

            public void setNext_statement_repayment_cycle(String next_statement_repayment_cycle) {
                this.next_statement_repayment_cycle = next_statement_repayment_cycle;
            }

            /**
             * total_amount, total_paid and total_outstanding are stored separately, and nothing
             * computes one from the others: an amount of 1000 with 400 paid need not show 600
             * outstanding here.
             */
            public double getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(double total_amount) {
                this.total_amount = total_amount;
            }

            public double getTotal_paid() {
                return total_paid;
            }

            public void setTotal_paid(double total_paid) {
                this.total_paid = total_paid;
            }

            /**
             * due_date is kept as the raw String given; no date parsing or validation happens in
             * this class.
             */
            public String getDue_date() {
                return due_date;
            }

            public void setDue_date(String due_date) {
                this.due_date = due_date;
            }

            public String getStatement_repayment_cycle() {
                return statement_repayment_cycle;
            }

            public void setStatement_repayment_cycle(String statement_repayment_cycle) {
                this.statement_repayment_cycle = statement_repayment_cycle;
            }

            public double getNext_payment_total_amount() {
                return next_payment_total_amount;
            }

            public void setNext_payment_total_amount(double next_payment_total_amount) {
                this.next_payment_total_amount = next_payment_total_amount;
            }

            /**
             * total_arrears is independent of the totals above, and no arithmetic links them.
             */
            public double getTotal_arrears() {
                return total_arrears;
            }

            public void setTotal_arrears(double total_arrears) {
                this.total_arrears = total_arrears;
            }

            public String getNext_payment_date() {
                return next_payment_date;
            }

            /**
             * Stores the date text as given; an empty or malformed value is kept unchanged.
             */
            public void setNext_payment_date(String next_payment_date) {
                this.next_payment_date = next_payment_date;
            }

            public double getTotal_outstanding() {
                return total_outstanding;
            }

            public void setTotal_outstanding(double total_outstanding) {
                this.total_outstanding = total_outstanding;
            }
        }
    }
}
