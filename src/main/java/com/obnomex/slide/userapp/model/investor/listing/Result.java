/*
 * Gathers one listing record from the JSON: the nested loan, its borrower list, organizer and
 * descriptive information, plus figures at the record's own level. These include return strings,
 * fundraise and term dates, days left, invested, expected and actual amounts, and a repayment
 * Statement. Gson fills every @Expose field from its key. The fields showPopupOneTime and
 * thisCountryCurrency carry no @Expose, so Gson skips them when built to honour only exposed
 * fields. The class shares the name Result with the country-currency model, so that type is
 * spelled out by its full package name.
 */
package com.obnomex.slide.userapp.model.investor.listing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Result {
    @Expose
    @SerializedName(value = "loan")
    private Loan loan;
    /**
     * Explicitly null until Gson sees loan_borrowers; an absent key leaves null rather than an
     * empty list, so callers must check before iterating.
     */
    @Expose
    @SerializedName(value = "loan_borrowers")
    private List<LoanBorrower> loanBorrowers = null;
    @Expose
    @SerializedName(value = "loan_organizer")
    private LoanOrganizer loanOrganizer;
    @Expose
    @SerializedName(value = "loan_information")
    private LoanInformation loanInformation;

    @Expose
    @SerializedName(value = "area")
    private String area;
    /**
     * Returns arrive as strings, while the profit and return figures further down are doubles; the
     * two groups are read from different keys and are not derived from one another here.
     */
    @Expose
    @SerializedName(value = "return_investor")
    private String returnInvestor;
    @Expose
    @SerializedName(value = "return_per_month")
    private String returnPerMonth;
    @Expose
    @SerializedName(value = "country")
    private Country country;
    @Expose
    @SerializedName(value = "currency")
    private Currency currency;
    @Expose
    @SerializedName(value = "fundraise_start_date")
    private String fundraiseStartDate;
    @Expose
    @SerializedName(value = "fundraise_end_date")
    private String fundraiseEndDate;
    /**
     * Primitive int: a missing or null key leaves 0, so zero days left and no value look the same,
     * and a fractional JSON number makes Gson fail the parse.
     */
    @Expose
    @SerializedName(value = "days_left")
    private int daysLeft;
    @Expose
    @SerializedName(value = "minimum_fundraise_percent")
    private String minimumFundraisePercent;
    @Expose
    @SerializedName(value = "next_return_date")
    private String nextReturnDate;
    /**
     * The field name spells loanterm in lower case, and its accessors follow it as
     * getLoantermStartDate and setLoantermStartDate; the JSON key is loan_term_start_date.
     */
    @Expose
    @SerializedName(value = "loan_term_start_date")
    private String loantermStartDate;
    @Expose
    @SerializedName(value = "loan_term_end_date")
    private String loanTermEndDate;
    /**
     * Doubles default to 0.0 when their key is missing, so a zero investment and a response that
     * omits the figure both read as 0.0.
     */
    @Expose
    @SerializedName(value = "invested_amount")
    private double investedAmount;
    @Expose
    @SerializedName(value = "expected_profit")
    private double expectedProfit;
    @Expose
    @SerializedName(value = "expected_return")
    private double expectedReturn;
    @Expose
    @SerializedName(value = "actual_profit")
    private double actualProfit;
    @Expose
    @SerializedName(value = "actual_return")
    private double actualReturn;

    /**
     * Nested Statement, which is null when its key is absent or null.
     */
    @Expose
    @SerializedName(value = "statement")
    private Statement statement;

    private boolean showPopupOneTime = false;

    private com.obnomex.slide.userapp.model.countrycurrency.Result thisCountryCurrency;

    public com.obnomex.slide.userapp.model.countrycurrency.Result getThisCountryCurrency() {
        return thisCountryCurrency;
    }

    public void setThisCountryCurrency(com.obnomex.slide.userapp.model.countrycurrency.Result thisCountryCurrency) {
        this.thisCountryCurrency = thisCountryCurrency;
    }

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public LoanOrganizer getLoanOrganizer() {
        return loanOrganizer;
    }

    public void setLoanOrganizer(LoanOrganizer loanOrganizer) {
        this.loanOrganizer = loanOrganizer;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getReturnInvestor() {
        return returnInvestor;
    }

    public void setReturnInvestor(String returnInvestor) {
        this.returnInvestor = returnInvestor;
    }

    public String getReturnPerMonth() {
        return returnPerMonth;
    }

    public void setReturnPerMonth(String returnPerMonth) {
        this.returnPerMonth = returnPerMonth;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public String getFundraiseStartDate() {
        return fundraiseStartDate;
    }

    public void setFundraiseStartDate(String fundraiseStartDate) {
        this.fundraiseStartDate = fundraiseStartDate;
    }

    public String getFundraiseEndDate() {
        return fundraiseEndDate;
    }

    public void setFundraiseEndDate(String fundraiseEndDate) {
        this.fundraiseEndDate = fundraiseEndDate;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    public String getMinimumFundraisePercent() {
        return minimumFundraisePercent;
    }

    public void setMinimumFundraisePercent(String minimumFundraisePercent) {
        this.minimumFundraisePercent = minimumFundraisePercent;
    }

    public String getNextReturnDate() {
        return nextReturnDate;
    }

    public void setNextReturnDate(String nextReturnDate) {
        this.nextReturnDate = nextReturnDate;
    }

    public String getLoantermStartDate() {
        return loantermStartDate;
    }

    public void setLoantermStartDate(String loantermStartDate) {
        this.loantermStartDate = loantermStartDate;
    }

    public String getLoanTermEndDate() {
        return loanTermEndDate;
    }

    public void setLoanTermEndDate(String loanTermEndDate) {
        this.loanTermEndDate = loanTermEndDate;
    }

    public double getInvestedAmount() {
        return investedAmount;
    }

    public void setInvestedAmount(double investedAmount) {
        this.investedAmount = investedAmount;
    }

    public double getExpectedProfit() {
        return expectedProfit;
    }

    public void setExpectedProfit(double expectedProfit) {
        this.expectedProfit = expectedProfit;
    }

    public double getExpectedReturn() {
        return expectedReturn;
    }

    public void setExpectedReturn(double expectedReturn) {
        this.expectedReturn = expectedReturn;
    }

    public double getActualReturn() {
        return actualReturn;
    }

    public void setActualReturn(double actualReturn) {
        this.actualReturn = actualReturn;
    }

    public double getActualProfit() {
        return actualProfit;
    }

    public void setActualProfit(double actualProfit) {
        this.actualProfit = actualProfit;
    }

    public Statement getStatement() {
        return statement;
    }

    public void setStatement(Statement statement) {
        this.statement = statement;
    }

    public boolean isShowPopupOneTime() {
        return showPopupOneTime;
    }

    public void setShowPopupOneTime(boolean showPopupOneTime) {
        this.showPopupOneTime = showPopupOneTime;
    }

    public LoanInformation getLoanInformation() {
        return loanInformation;
    }

    public void setLoanInformation(LoanInformation loanInformation) {
        this.loanInformation = loanInformation;
    }

    /**
     * Returns the field itself, not a copy, so changes made through the returned list show up in
     * this Result.
     */
    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }
}
