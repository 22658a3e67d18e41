package com.obnomex.slide.userapp.model.loan.myloan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("borrower")
    @Expose
    private Borrower borrower;

    @SerializedName("borrower_business_profile")
    @Expose
    private BorrowerBusinessProfileBean borrower_business_profile;

    @SerializedName("borrower_household_finance")
    @Expose
    private BorrowerHouseholdFinanceBean borrower_household_finance;

    @SerializedName("borrower_personal_information")
    @Expose
    private BorrowerPersonalInformationBean borrower_personal_information;

    @SerializedName("country_currency_code")
    @Expose
    private String country_currency_code;

    @SerializedName("group_loan_amount")
    @Expose
    private String group_loan_amount;

    @SerializedName("group_repayment_amount")
    @Expose
    private String group_repayment_amount;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("loan_alias")
    @Expose
    private String loan_alias;

    @SerializedName("loan_amount")
    @Expose
    private String loan_amount;

    @SerializedName("repayment_amount")
    @Expose
    private String repayment_amount;

    @SerializedName("transactionID")
    @Expose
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

    public static class BorrowerBusinessProfileBean {

        @SerializedName("fully_filled")
        @Expose
        private Boolean fully_filled;

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }

    public static class BorrowerHouseholdFinanceBean {

        @SerializedName("fully_filled")
        @Expose
        private Boolean fully_filled;

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }

    public static class BorrowerPersonalInformationBean {

        @SerializedName("fully_filled")
        @Expose
        private Boolean fully_filled;

        public Boolean isFully_filled() {
            return fully_filled;
        }
    }
}
