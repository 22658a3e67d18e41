/*
 * Models a loan detail response: one LoanDetailResultBean joins the loan, a list of borrower
 * entries, information, organizer, term, status history and a statement bean from the
 * MyApplication model. Each borrower entry nests its statements, and each statement nests line
 * items, so repayment figures are reached through result, loan_borrower, loan_statements, then
 * loan_statement_items. Amounts are mostly strings, while total_amount_to_pay is an Integer. The
 * result, its loan and borrower list, and several borrower and statement fields have setters, so
 * callers can replace or mark parts after parsing.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

import com.obnomex.slide.userapp.model.loan.myapplication.MyApplication.ResultBean.StatementBean;
import com.obnomex.slide.userapp.model.loan.myapplication.TermsAndConditionUrl;

import java.util.List;

public class LoanDetail {

    /**
     * Null when the response carries no result; getResult returns it as is, so callers check
     * before walking down.
     */
    private LoanDetailResultBean result;

    private Integer status_code;

    public LoanDetailResultBean getResult() {
        return result;
    }

    /**
     * Replaces the whole result; the caller's object is stored by reference, so later changes to
     * it show through here.
     */
    public void setResult(LoanDetailResultBean result) {
        this.result = result;
    }

    public Integer getStatus_code() {
        return status_code;
    }

    /**
     * Same shape as ExchangeRateListing.CorporateInfoBean but a distinct type; the organizer's
     * image Url is reached through it.
     */
    public static class CorporateInfoBean {

        private ProfileImageUrlBean profile_image_url;

        public ProfileImageUrlBean getProfile_image_url() {
            return profile_image_url;
        }
    }

    public static class LoanDetailResultBean {

        private LoanBean loan;

        /**
         * May be null or empty; each entry carries its own amounts, statements and a role string.
         */
        private List<LoanDetailResultBean.LoanBorrower> loan_borrower;

        private LoanInformationBean loan_information;

        private LoanOrganizerBean loan_organizer;

        /**
         * Status history in the order the list holds it; no sorting or current-entry lookup
         * happens here.
         */
        private List<ItemLoanStatus> loan_status;

        private LoanTermBean loan_term;

        /**
         * Typed with MyApplication.ResultBean.StatementBean, so a change to that class changes
         * what this field holds.
         */
        private StatementBean statement;

        public LoanBean getLoan() {
            return loan;
        }

        /**
         * Lets a caller swap the loan after parsing; the reference is stored without copying.
         */
        public void setLoan(LoanBean loan) {
            this.loan = loan;
        }

        public List<LoanDetailResultBean.LoanBorrower> getLoan_borrower() {
            return loan_borrower;
        }

        public void setLoan_borrower(List<LoanDetailResultBean.LoanBorrower> loan_borrower) {
            this.loan_borrower = loan_borrower;
        }

        public LoanInformationBean getLoan_information() {
            return loan_information;
        }

        public LoanOrganizerBean getLoan_organizer() {
            return loan_organizer;
        }

        public List<ItemLoanStatus> getLoan_status() {
            return loan_status;
        }

        public LoanTermBean getLoan_term() {
            return loan_term;
        }

        public StatementBean getStatement() {
            return statement;
        }

        /**
         * One borrower's share of the loan: borrower profile, amounts, role and the list of
         * repayment statements.
         */
        public static class LoanBorrower {

            private BorrowerDetail.BorrowerBean borrower;

            private String id;

            /**
             * Loan amount, total paid and total repayment are Strings; any remaining-balance sum
             * needs each parsed and null handled first.
             */
            private String loan_amount;

            private List<LoanDetailResultBean.LoanBorrower.LoanStatementsBean> loan_statements;

            private String total_paid;

            private String total_repayment_amount;

            /**
             * Boxed Boolean read through isFully_filled; an absent value stays null and unboxing
             * it in a condition throws NullPointerException.
             */
            private Boolean fully_filled;

            private String role;

            public String getRole() {
                return role;
            }

            public BorrowerDetail.BorrowerBean getBorrower() {
                return borrower;
            }

            public void setBorrower(BorrowerDetail.BorrowerBean borrower) {
                this.borrower = borrower;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getLoan_amount() {
                return loan_amount;
            }

            public List<LoanDetailResultBean.LoanBorrower.LoanStatementsBean> getLoan_statements() {
                return loan_statements;
            }

            /**
             * Replaces the statement list by reference, so edits to the passed list show through
             * later reads.
             */
            public void setLoan_statements(List<LoanDetailResultBean.LoanBorrower.LoanStatementsBean> loan_statements) {
                this.loan_statements = loan_statements;
            }

            public String getTotal_paid() {
                return total_paid;
            }

            public String getTotal_repayment_amount() {
                return total_repayment_amount;
            }

            public Boolean isFully_filled() {
                return fully_filled;
            }

            /**
             * One repayment statement with its due date, cycle, totals and line items.
             */
            public static class LoanStatementsBean {

                private String due_date;

                private String id;

                /**
                 * Text flag with a setter, so a caller can rewrite which statement is current;
                 * comparisons against it are on strings.
                 */
                private String is_current;

                private List<LoanDetailResultBean.LoanBorrower.LoanStatementsBean.LoanStatementItemsBean> loan_statement_items;

                private String statement_repayment_cycle;

                /**
                 * total_amount and total_paid are Strings while total_amount_to_pay is an Integer,
                 * so comparing the three needs different handling for each.
                 */
                private String total_amount;

                private Integer total_amount_to_pay;

                private String total_paid;

                /**
                 * Boxed Boolean with a setter; it is null until set or parsed, so isChoose can
                 * return null and must not be unboxed directly.
                 */
                private Boolean choose;

                public String getDue_date() {
                    return due_date;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getIs_current() {
                    return is_current;
                }

                public void setIs_current(String is_current) {
                    this.is_current = is_current;
                }

                public List<LoanDetailResultBean.LoanBorrower.LoanStatementsBean.LoanStatementItemsBean> getLoan_statement_items() {
                    return loan_statement_items;
                }

                public String getStatement_repayment_cycle() {
                    return statement_repayment_cycle;
                }

                public String getTotal_amount() {
                    return total_amount;
                }

                public Integer getTotal_amount_to_pay() {
                    return total_amount_to_pay;
                }

                public String getTotal_paid() {
                    return total_paid;
                }

                public Boolean isChoose() {
                    return choose;
                }

                public void setChoose(Boolean choose) {
                    this.choose = choose;
                }

                /**
                 * Line item of a statement: amount, paid and description, all text.
                 */
                public static class LoanStatementItemsBean {

                    private String amount;

                    private String description;

                    /**
                     * Paid is a String as well; compare it with amount only after parsing both.
                     */
                    private String paid;

                    public String getAmount() {
                        return amount;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public String getPaid() {
                        return paid;
                    }
                }
            }
        }
    }

    /**
     * Loan information block; fully_filled here is again a boxed Boolean that may be null.
     */
    public static class LoanInformationBean {

        private String id;

        private String loan_category_id;

        private String loan_information_type;

        private String reference_id;

        private Boolean fully_filled;

        public String getId() {
            return id;
        }

        public String getLoan_category_id() {
            return loan_category_id;
        }

        public String getLoan_information_type() {
            return loan_information_type;
        }

        public String getReference_id() {
            return reference_id;
        }

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }

    /**
     * Organizer data: alias, corporate info with image, currency code, a terms link typed from the
     * application model, and timezone text.
     */
    public static class LoanOrganizerBean {

        private String alias;

        private CorporateInfoBean corporate_info;

        private String country_currency_code;

        private String id;

        private TermsAndConditionUrl terms_and_condition_url;

        /**
         * Timezone arrives as a raw string; no parsing or validation happens here.
         */
        private String timezone;

        public String getAlias() {
            return alias;
        }

        public CorporateInfoBean getCorporate_info() {
            return corporate_info;
        }

        public String getCountry_currency_code() {
            return country_currency_code;
        }

        public String getId() {
            return id;
        }

        public TermsAndConditionUrl getTerms_and_condition_url() {
            return terms_and_condition_url;
        }

        public String getTimezone() {
            return timezone;
        }
    }

    /**
     * Holds only the minimum raised percentage as a String; the fuller term set lives in
     * ItemLoanTermInfo.
     */
    public static class LoanTermBean {

        private String min_raised_percentage;

        public String getMin_raised_percentage() {
            return min_raised_percentage;
        }
    }

    /**
     * Same shape as ExchangeRateListing.ProfileImageUrlBean but a separate type; url may be null.
     */
    public static class ProfileImageUrlBean {

        private Url url;

        public Url getUrl() {
            return url;
        }
    }
}
