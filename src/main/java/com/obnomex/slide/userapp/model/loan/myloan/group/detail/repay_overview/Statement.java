/*
 * Models one statement: totals and arrears as doubles, statement number, due date, due repayment
 * and cycle as Strings, and a nested list of LoanBorrower entries, all mapped by Gson from
 * snake_case keys. Three fields (isChoose, imgArrow, isWayPastCurrent) have no annotations. A Gson
 * instance built to exclude fields without @Expose skips them; otherwise they are filled only from
 * keys spelled exactly like the field names. In the normal case they keep their defaults until
 * their setters run.
 */
package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Statement {

    /**
     * Starts false after parsing. setChoose and isChoose read and write it with no link to any
     * serialized field.
     */
    private boolean isChoose;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Defaults to 0 and holds whatever int setImgArrow stores, with no range check.
     */
    private int imgArrow;

    public int getImgArrow() {
        return imgArrow;
    }

    public void setImgArrow(int imgArrow) {
        this.imgArrow = imgArrow;
    }

    /**
     * Set to false explicitly, which is the same as the primitive default, so a freshly parsed
     * statement reports false here.
     */
    private boolean isWayPastCurrent = false;

    public boolean isWayPastCurrent() {
        return isWayPastCurrent;
    }

    public void setWayPastCurrent(boolean wayPastCurrent) {
        isWayPastCurrent = wayPastCurrent;
    }

    @Expose
    @SerializedName("total_amount")
    private double totalAmount;

    @Expose
    @SerializedName("total_paid")
    private double totalPaid;

    @Expose
    @SerializedName("statement_no")
    private String statementNo;

    /**
     * Kept as a String rather than a boolean, so any test on it must compare text and allow for
     * null.
     */
    @Expose
    @SerializedName("is_current")
    private String isCurrent;

    @Expose
    @SerializedName("due_date")
    private String dueDate;

    @Expose
    @SerializedName("due_repayment")
    private String dueRepayment;

    @Expose
    @SerializedName("statement_repayment_cycle")
    private String statementRepaymentCycle;

    /**
     * Like the other double totals, this reads 0.0 when its key is missing, so a zero may mean
     * either an absent key or a real zero.
     */
    @Expose
    @SerializedName("next_payment_total_amount")
    private double nextPaymentTotalAmount;

    @Expose
    @SerializedName("total_arrears")
    private double totalArrears;

    /**
     * Stays null when "loan_borrowers" is absent, so callers must null-check before looping over
     * the entries.
     */
    @Expose
    @SerializedName("loan_borrowers")
    private List<LoanBorrower> loanBorrowers = null;

    public List<LoanBorrower> getLoanBorrowers() {
        return loanBorrowers;
    }

    public void setLoanBorrowers(List<LoanBorrower> loanBorrowers) {
        this.loanBorrowers = loanBorrowers;
    }

    @Expose
    @SerializedName("total_outstanding")
    private double totalOutstanding;


    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(double totalPaid) {
        this.totalPaid = totalPaid;
    }

    public String getStatementNo() {
        return statementNo;
    }

    public void setStatementNo(String statementNo) {
        this.statementNo = statementNo;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueRepayment() {
        return dueRepayment;
    }

    public void setDueRepayment(String dueRepayment) {
        this.dueRepayment = dueRepayment;
    }

    public String getStatementRepaymentCycle() {
        return statementRepaymentCycle;
    }

    public void setStatementRepaymentCycle(String statementRepaymentCycle) {
        this.statementRepaymentCycle = statementRepaymentCycle;
    }

    public double getNextPaymentTotalAmount() {
        return nextPaymentTotalAmount;
    }

    public void setNextPaymentTotalAmount(double nextPaymentTotalAmount) {
        this.nextPaymentTotalAmount = nextPaymentTotalAmount;
    }

    public double getTotalOutstanding() {
        return totalOutstanding;
    }

    /**
     * Takes an int, so the argument is widened to double on assignment, and a value such as 12.5
     * cannot be passed through this method.
     */
    public void setTotalOutstanding(int totalOutstanding) {
        this.totalOutstanding = totalOutstanding;
    }

    public double getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(double totalArrears) {
        this.totalArrears = totalArrears;
    }

}
