/*
 * Shared loan result payload carried by ItemLoanBorrower, PaymentSuccessful and SaveNewLoan. It
 * bundles the borrower, three profile sections that each report only a fully_filled flag, and loan
 * amounts, alias, currency code and transaction ID as strings. Callers check the section flags one
 * by one; nothing here combines them.
 */
package com.obnomex.slide.userapp.model.loan.myloan;

public class Result {

    private Borrower borrower;

    /**
     * Each section bean holds a boxed Boolean; a missing section leaves its getter null, and a
     * missing flag leaves isFully_filled null.
     */
    private BorrowerBusinessProfileBean borrower_business_profile;

    private BorrowerHouseholdFinanceBean borrower_household_finance;

    private BorrowerPersonalInformationBean borrower_personal_information;

    private String country_currency_code;

    /**
     * Group and individual amounts are separate strings; none is computed from another here.
     */
    private String group_loan_amount;

    private String group_repayment_amount;

    private String id;

    private String loan_alias;

    private String loan_amount;

    private String repayment_amount;

    /**
     * Mixed-case name, so under default naming the JSON key is transactionID.
     */
    private String transactionID;

    public Borrower getBorrower() {
        return borrower;
    }

    public BorrowerBusinessProfileBean getBorrower_business_profile() {
        return borrower_business_profile;
    }

    public BorrowerHouseholdFinanceBean getBorrower_household_finance() {
        return borrower_household_finance;
    }

    public BorrowerPersonalInformationBean getBorrower_personal_information() {
        return borrower_personal_information;
    }

    public String getCountry_currency_code() {
        return country_currency_code;
    }

    public String getGroup_loan_amount() {
        return group_loan_amount;
    }

    public String getGroup_repayment_amount() {
        return group_repayment_amount;
    }

    public String getId() {
        return id;
    }

    public String getLoan_alias() {
        return loan_alias;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public String getRepayment_amount() {
        return repayment_amount;
    }

    public String getTransactionID() {
        return transactionID;
    }

    /**
     * These three section beans have the same single field but are separate types.
     */
    public static class BorrowerBusinessProfileBean {

        private Boolean fully_filled;

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }

    public static class BorrowerHouseholdFinanceBean {

        private Boolean fully_filled;

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }

    public static class BorrowerPersonalInformationBean {

        private Boolean fully_filled;

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }
}
