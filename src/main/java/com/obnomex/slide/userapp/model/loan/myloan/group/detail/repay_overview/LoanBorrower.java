package com.obnomex.slide.userapp.model.loan.myloan.group.detail.repay_overview;

import com.google.gson.a.a_2;
import com.google.gson.a.c_2;

/**
 * Amount types are mixed. totalAmount and totalPaid are Strings that start null. totalAmountToPay
 * and totalArrears are doubles that read 0.0 when unset.
 */
public class LoanBorrower {
    @a_2
    @c_2(a = "id")
    private String id;


    @a_2
    @c_2(a = "loan_borrower_id")
    private String loanBorrowerId;

    @a_2
    @c_2(a = "total_amount")
    private String totalAmount;

    @a_2
    @c_2(a = "total_paid")
    private String totalPaid;

    @a_2
    @c_2(a = "total_amount_to_pay")
    private double totalAmountToPay;

    @a_2
    @c_2(a = "total_arrears")
    private double totalArrears;

    @a_2
    @c_2(a = "loan_statement_id")
    private String loanStatementId;

    @a_2
    @c_2(a = "full_name")
    private String fullName;


    @a_2
    @c_2(a = "user_profile_id")
    private String userProfileId;


    /**
     * The field is primitive, so a missing value reads as false. Its accessors are named isIsMe
     * and setIsMe.
     */
    @a_2
    @c_2(a = "is_me")
    private boolean isMe;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoanBorrowerId() {
        return loanBorrowerId;
    }

    public void setLoanBorrowerId(String loanBorrowerId) {
        this.loanBorrowerId = loanBorrowerId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalPaid() {
        return totalPaid;
    }

    public void setTotalPaid(String totalPaid) {
        this.totalPaid = totalPaid;
    }

    /**
     * This doubled name is the getter for totalAmountToPay. This class has no getTotalAmountToPay,
     * so renaming this method breaks its callers.
     */
    public double getTotalAmountgetTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(double totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }

    public double getTotalArrears() {
        return totalArrears;
    }

    public void setTotalArrears(double totalArrears) {
        this.totalArrears = totalArrears;
    }

    public String getLoanStatementId() {
        return loanStatementId;
    }

    public void setLoanStatementId(String loanStatementId) {
        this.loanStatementId = loanStatementId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(String userProfileId) {
        this.userProfileId = userProfileId;
    }

    public boolean isIsMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }
}
